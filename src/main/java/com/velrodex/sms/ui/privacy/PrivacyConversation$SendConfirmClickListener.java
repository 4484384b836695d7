/*
 * Sends the message when the user confirms the dialog, but only if canSendMessage allows it at
 * that moment; the button pressed is not checked.
 */
package com.velrodex.sms.ui.privacy;

import android.content.DialogInterface;

class PrivacyConversation$SendConfirmClickListener
  implements DialogInterface.OnClickListener
{
  final PrivacyConversation conversation;

  PrivacyConversation$SendConfirmClickListener(PrivacyConversation conversation)
  {
    this.conversation = conversation;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    if (this.conversation.canSendMessage())
      this.conversation.trySend();
  }
}
