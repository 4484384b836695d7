/*
 * Dialog cancel handler that stops the conversation's fileTask.
 */
package com.velrodex.sms.ui.privacy;

import android.content.DialogInterface;

import com.velrodex.sms.util.HttpHelper;

class PrivacyConversation$FileTaskCancelListener implements DialogInterface.OnCancelListener
{
  final PrivacyConversation conversation;

  PrivacyConversation$FileTaskCancelListener(PrivacyConversation conversation)
  {
    this.conversation = conversation;
  }

  @Override
  public void onCancel(DialogInterface dialog)
  {
    // Nothing happens when there is no task or it is already cancelled, so a repeated cancel does
    // not shut the shared HTTP client down again. The client is shut down before cancel(true)
    // interrupts the task.
    if ((this.conversation.fileTask != null) && (!this.conversation.fileTask.isCancelled()))
    {
      HttpHelper.shutdownSharedClient();
      this.conversation.fileTask.cancel(true);
    }
  }
}
