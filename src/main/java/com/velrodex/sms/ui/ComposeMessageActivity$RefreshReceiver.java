/*
 * Broadcast receiver with two paths chosen by the update_type extra. A value of 1 redraws the
 * message list views. Any other value, including a missing extra read as 0, cancels and clears a
 * pending send delay task and asks the draft editor to sync from the activity.
 */
package com.velrodex.sms.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ComposeMessageActivity$RefreshReceiver extends BroadcastReceiver {
  final ComposeMessageActivity activity;

  ComposeMessageActivity$RefreshReceiver(ComposeMessageActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    if (intent.getIntExtra("update_type", 0) == 1) {
      if (this.activity.messageList != null)
        this.activity.messageList.invalidateViews();
    } else {
      if (this.activity.sendDelayTask != null) {
        this.activity.sendDelayTask.cancel();
        // The field is nulled after cancel so later null checks see no pending task.
        this.activity.sendDelayTask = null;
      }
      if (this.activity.draftEditor != null)
        this.activity.draftEditor.syncFromHost();
    }
  }
}
