package com.velrodex.sms.ui.privacy;

import android.view.View;

class PrivacyConversation$ShowAttachMenuClickListener
  implements View.OnClickListener
{
  final PrivacyConversation conversation;

  PrivacyConversation$ShowAttachMenuClickListener(PrivacyConversation paramPrivacyConversation)
  {
    this.conversation = paramPrivacyConversation;
  }

  public void onClick(View paramView)
  {
    // Passes the clicked view through to showAttachMenu.
    this.conversation.showAttachMenu(paramView);
  }
}
