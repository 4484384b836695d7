/*
 * Receives backup progress broadcasts, copies their extras onto the owning activity's fields and
 * then tells the activity to react.
 */
package com.velrodex.sms.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BackupProgressReceiver2 extends BroadcastReceiver {
	final HcManualBackupActivity activity;

	public BackupProgressReceiver2(HcManualBackupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.taskFinished = intent.getBooleanExtra("done", false);
		activity.autoUploadDisabled = intent.getBooleanExtra("error", false);
		activity.backupType = intent.getIntExtra("backupType", 0);
		// A missing extra falls back to a default (not done, no error, type 0, progress 1.0), and
		// all four fields are set before onServiceProgress reads them.
		activity.progressPercent = intent.getDoubleExtra("current_progress", 1.0);
		activity.onServiceProgress();
	}

}
