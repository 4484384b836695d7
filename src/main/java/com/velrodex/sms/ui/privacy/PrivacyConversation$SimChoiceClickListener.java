package com.velrodex.sms.ui.privacy;

import android.content.DialogInterface;

/**
 * Only BUTTON_POSITIVE (-1) sends with 0; every other button sends with 1.
 */
class PrivacyConversation$SimChoiceClickListener implements DialogInterface.OnClickListener
{
  final PrivacyConversation conversation;

  PrivacyConversation$SimChoiceClickListener(PrivacyConversation paramPrivacyConversation)
  {
    this.conversation = paramPrivacyConversation;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    if (-1 == paramInt)
    {
      this.conversation.sendWithEmojiCheck(0);
      return;
    }
    this.conversation.sendWithEmojiCheck(1);
  }
}
