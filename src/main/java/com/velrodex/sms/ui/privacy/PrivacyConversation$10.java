package com.velrodex.sms.ui.privacy;

import android.content.DialogInterface;

class PrivacyConversation$10
  implements DialogInterface.OnClickListener
{
  final PrivacyConversation conversation;

  PrivacyConversation$10(PrivacyConversation paramPrivacyConversation)
  {
    this.conversation = paramPrivacyConversation;
  }

  /**
   * Every button of this dialog sends, but only if canSendMessage still holds at click time.
   */
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    if (this.conversation.canSendMessage())
      this.conversation.trySend();
  }
}
