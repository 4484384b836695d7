package com.velrodex.sms.ui.privacy;

import android.view.View;

class PrivacyConversation$RecipientsFocusListener
  implements View.OnFocusChangeListener
{
  final PrivacyConversation conversation;

  PrivacyConversation$RecipientsFocusListener(PrivacyConversation paramPrivacyConversation)
  {
    this.conversation = paramPrivacyConversation;
  }

  public void onFocusChange(View paramView, boolean paramBoolean)
  {
    // Only on focus loss: mode flag 1 is recomputed from isGroupRecipient, then the title.
    if (!paramBoolean)
    {
      this.conversation.updateModeFlag(1, this.conversation.isGroupRecipient());
      this.conversation.updateTitle();
    }
  }
}
