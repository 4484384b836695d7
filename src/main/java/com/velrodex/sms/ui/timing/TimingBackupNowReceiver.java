/*
 * Copies the done flag, status text and progress from each broadcast onto the owning activity,
 * then calls updateProgress to redraw from them. Progress is 1.0 when the extra is absent.
 */
package com.velrodex.sms.ui.timing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class TimingBackupNowReceiver extends BroadcastReceiver {
    final HcTimingBackupNowActivity activity;

    TimingBackupNowReceiver(HcTimingBackupNowActivity hctimingbackupnowactivity) {
        super();
        activity = hctimingbackupnowactivity;
    }

    public void onReceive(Context context, Intent intent) {
        activity.isDone = intent.getBooleanExtra("done", false);
        activity.statusSuffix = intent.getStringExtra("statusDetails");
        activity.progress = intent.getDoubleExtra("current_progress", 1.0D);
        activity.updateProgress();
    }

}
