package com.velrodex.sms.ui.privacy;

import android.view.View;

class PrivacyConversation$CallContactClickListener
  implements View.OnClickListener
{
  final PrivacyConversation conversation;

  PrivacyConversation$CallContactClickListener(PrivacyConversation paramPrivacyConversation)
  {
    this.conversation = paramPrivacyConversation;
  }

  public void onClick(View paramView)
  {
    // Starts callContact. The clicked view is not used.
    this.conversation.callContact();
  }
}
