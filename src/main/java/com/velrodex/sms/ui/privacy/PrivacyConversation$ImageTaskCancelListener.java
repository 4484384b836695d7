package com.velrodex.sms.ui.privacy;

import android.content.DialogInterface;

/**
 * Cancelling the dialog cancels a started image task with interrupt.
 */
class PrivacyConversation$ImageTaskCancelListener
  implements DialogInterface.OnCancelListener
{
  final PrivacyConversation conversation;

  PrivacyConversation$ImageTaskCancelListener(PrivacyConversation paramPrivacyConversation)
  {
    this.conversation = paramPrivacyConversation;
  }

  @Override
  public void onCancel(DialogInterface paramDialogInterface)
  {
    // If no image task exists, nothing happens.
    if (this.conversation.imageTask != null)
      this.conversation.imageTask.cancel(true);
  }
}
