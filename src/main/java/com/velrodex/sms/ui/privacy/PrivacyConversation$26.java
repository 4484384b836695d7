package com.velrodex.sms.ui.privacy;

import android.view.View;

class PrivacyConversation$26
  implements View.OnClickListener
{
  final PrivacyConversation conversation;

  PrivacyConversation$26(PrivacyConversation paramPrivacyConversation)
  {
    this.conversation = paramPrivacyConversation;
  }

  public void onClick(View paramView)
  {
    // Starts callContact. The clicked view is not used.
    this.conversation.callContact();
  }
}
