package com.velrodex.sms.ui.privacy;

import android.view.View;

class PrivacyConversation$25
  implements View.OnClickListener
{
  final PrivacyConversation conversation;

  PrivacyConversation$25(PrivacyConversation paramPrivacyConversation)
  {
    this.conversation = paramPrivacyConversation;
  }

  public void onClick(View paramView)
  {
    // Passes the clicked view through to showAttachMenu.
    this.conversation.showAttachMenu(paramView);
  }
}
