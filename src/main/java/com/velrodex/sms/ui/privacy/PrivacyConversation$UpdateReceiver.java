/*
 * Broadcast receiver that updates the conversation screen when an update intent arrives.
 */
package com.velrodex.sms.ui.privacy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PrivacyConversation$UpdateReceiver extends BroadcastReceiver
{
  final PrivacyConversation conversation;

  PrivacyConversation$UpdateReceiver(PrivacyConversation conversation)
  {
    this.conversation = conversation;
  }

  @Override
  public void onReceive(Context context, Intent intent)
  {
    // update_type 1 only redraws the list rows. Any other value, including a missing extra that
    // reads as 0, cancels and clears a pending delete dialog and refreshes the editor holder.
    if (intent.getIntExtra("update_type", 0) == 1)
    {
      if (this.conversation.messageList != null)
        this.conversation.messageList.invalidateViews();
      return;
    }
    if (this.conversation.deleteDialog != null)
    {
      this.conversation.deleteDialog.cancel();
      this.conversation.deleteDialog = null;
    }
    if (this.conversation.editorHolder != null)
      this.conversation.editorHolder.refresh();
  }
}
