/*
 * Dialog cancel handler that cancels the conversation's imageTask and allows its thread to be
 * interrupted; when no image task exists, cancelling does nothing.
 */
package com.velrodex.sms.ui.privacy;

import android.content.DialogInterface;

class PrivacyConversation$ImageTaskCancelListener
  implements DialogInterface.OnCancelListener
{
  final PrivacyConversation conversation;

  PrivacyConversation$ImageTaskCancelListener(PrivacyConversation conversation)
  {
    this.conversation = conversation;
  }

  @Override
  public void onCancel(DialogInterface dialog)
  {
    if (this.conversation.imageTask != null)
      this.conversation.imageTask.cancel(true);
  }
}
