/*
 * Applies restore progress broadcasts to the detail activity by copying the status text and flags
 * from the intent into the activity's fields. It shows the percentage on the stop button, and when
 * either flag is set it restores the idle controls. An alert with the status text appears only
 * when the done flag is set, the text is non-empty and the cancel flag is clear.
 */
package com.velrodex.sms.ui.timing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.velrodex.common.AppLogger;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.AlertDialogBuilder;
import com.velrodex.sms.util.StringUtils2;

class RestoreProgressReceiver extends BroadcastReceiver
{
  final HcTimingBackupDetailActivity activity;

  RestoreProgressReceiver(HcTimingBackupDetailActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onReceive(Context context, Intent intent)
  {
    this.activity.backupTitle = intent.getStringExtra("statusDetails");
    this.activity.restoring = intent.getBooleanExtra("done", false);
    this.activity.running = intent.getBooleanExtra("cancel", false);
    // A missing progress extra reads as 1.0, and values above 100 are capped, e.g. 120 becomes
    // 100.0 and shows as 100.0%.
    double progress = intent.getDoubleExtra("current_progress", 1.0D);
    if (progress >= 100.0D)
      progress = 100.0D;
    AppLogger.logWarn("", "timing restore receiver-----progress=" + progress);
    // A negative progress with neither flag set leaves the buttons untouched, though the fields
    // above are already updated.
    if ((progress >= 0.0D) || (this.activity.restoring) || (this.activity.running))
    {
      this.activity.progress = progress;
      if (this.activity.progress >= 0.0D)
        this.activity.stopButton.setText(this.activity.getString(R.string.status_bar_sms_restore_restoring_message) + "(" + this.activity.progress + "%)");
      // Either flag ends the restore. Progress resets to 1, the progress text is hidden, both
      // buttons are shown and controls are re-enabled.
      if ((this.activity.restoring) || (this.activity.running))
      {
        this.activity.progress = 1.0D;
        this.activity.stopButton.setVisibility(View.GONE);
        this.activity.restoreButton.setVisibility(View.VISIBLE);
        this.activity.deleteButton.setVisibility(View.VISIBLE);
        this.activity.setControlsEnabled(true);
        if ((!StringUtils2.isEmpty(this.activity.backupTitle)) && (!this.activity.running))
        {
          // The dialog is built on the receiver's context, and its OK button only dismisses it.
          AlertDialogBuilder builder = new AlertDialogBuilder(context);
          builder.setIcon(android.R.drawable.ic_dialog_alert);
          builder.setTitle(android.R.string.dialog_alert_title);
          builder.setMessage(this.activity.backupTitle);
          builder.setPositiveButton(android.R.string.ok, null);
          builder.show();
        }
      }
    }
  }
}
