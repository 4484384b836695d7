/*
 * Broadcast receiver that asks the activity's input panel to refresh whenever a broadcast arrives;
 * the intent itself is never inspected.
 */
package com.velrodex.sms.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ComposeScheduleMessage$InputPanelRefreshReceiver extends BroadcastReceiver
{
  final ComposeScheduleMessage activity;

  ComposeScheduleMessage$InputPanelRefreshReceiver(ComposeScheduleMessage activity)
  {
    this.activity = activity;
  }

  @Override
  public void onReceive(Context context, Intent intent)
  {
    // If the panel does not exist yet, the broadcast is simply dropped.
    if (this.activity.inputPanel != null)
      this.activity.inputPanel.refresh();
  }
}
