/*
 * Applies restore progress broadcasts to the owning list activity. It stores the status text and
 * the done and cancel flags. While running, it updates the progress line and the running marker.
 * Once finished, it hides the progress row, shows the top bar icons again and clears the running
 * marks.
 */
package com.velrodex.sms.ui.timing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.velrodex.common.AppLogger;
import com.velrodex.nextsms.R;
import com.velrodex.sms.transaction.HcTimingBackupService;

class TimingRestoreReceiver extends BroadcastReceiver {
    final HcTimingBackupListActivity activity;

    TimingRestoreReceiver(HcTimingBackupListActivity timingbackuplistactivity) {
        super();
        activity = timingbackuplistactivity;
    }

    public void onReceive(Context context, Intent intent) {

        activity.statusText = intent.getStringExtra("statusDetails");
        activity.isDone = intent.getBooleanExtra("done", false);
        activity.isCancelled = intent.getBooleanExtra("cancel", false);
        // Progress is 1.0 when the extra is absent and is capped at 100. A negative value with
        // neither done nor cancel set changes nothing.
        double d = intent.getDoubleExtra("current_progress", 1.0D);
        if (d >= 100D)
            d = 100D;
        AppLogger.logWarn("", "timing restore receiver-----progress=" + d);
        if ((d >= 0.0D) || (activity.isDone) || (activity.isCancelled)) {
            activity.progressPercent = d;
            // For non-negative progress the text shows a percent, so 42.5 gives "(42.5%)", and the
            // current config's row is marked running.
            if (d >= 0.0D) {
                activity.serviceNowText.setText(activity.getString(R.string.status_bar_sms_restore_restoring_message)
                        + "(" + activity.progressPercent + "%)");
                activity.markRecordRunning(HcTimingBackupService
                        .getTimingConfig().getId());
            }
            // Done or cancel overrides the progress just stored and clears the running marks, even
            // if progress was shown above.
            if ((activity.isDone) || (activity.isCancelled)) {
                activity.progressPercent = 1.0D;// 备份/还原完成后，默认设置为1%
                activity.serviceNowLayout.setVisibility(View.GONE);
                activity.findViewById(R.id.topbar_image1).setVisibility(View.VISIBLE);
                activity.findViewById(R.id.topbar_image2).setVisibility(View.VISIBLE);
                activity.clearRunningFlags();
            }
        }
    }

}
