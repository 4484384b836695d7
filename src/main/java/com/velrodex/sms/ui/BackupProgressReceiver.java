/*
 * Copies each backup-service progress broadcast into the detail activity's fields, then updates
 * the cancel button label and calls onBackupStatusChanged. The label prefix depends on
 * HcBackupService.getMode(). For restore and upload, the update applies only when the broadcast's
 * backupId matches the shown backup's id.
 */
package com.velrodex.sms.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velrodex.nextsms.R;
import com.velrodex.sms.transaction.HcBackupService;
import com.velrodex.sms.transaction.OperationType;

public class BackupProgressReceiver extends BroadcastReceiver {
    
    final HcBackupDetailActivity activity;
    
    public BackupProgressReceiver(HcBackupDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.errorMessage = intent.getStringExtra("statusDetails");
        activity.backupStarted = intent.getBooleanExtra("done", false);
        activity.stopRequested = intent.getBooleanExtra("cancel", false);
        activity.hasError = intent.getBooleanExtra("error", false);
        // A missing current_progress extra reads as 1.0, and clampProgress runs before the value
        // is shown.
        activity.progress = intent.getDoubleExtra("current_progress", 1.0);
        activity.clampProgress();
        String uploadingId = intent.getStringExtra("backupId");
        if (HcBackupService.getMode() == OperationType.BACKUP) {
        	// For a progress of 42.0 the label gets the suffix "(42.0%)". When progress is exactly
        	// 0.0 there is no suffix.
        	activity.cancelButton.setText(activity.getString(R.string.backup_service_my_backup_backuping_btn) + (new StringBuilder().append(activity.progress == 0.0 ? "" : new StringBuilder("(").append(activity.progress).append("%)").toString())).toString());
            activity.onBackupStatusChanged();
        } else if (HcBackupService.getMode() == OperationType.RESTORE) {
        	// The id is turned into a string so it can be compared with the backupId extra; a null
        	// extra never matches, so nothing is updated.
        	if((activity.backup.getId() + "").equals(uploadingId)){
        	activity.cancelButton.setText(activity.getString(R.string.status_bar_sms_restore_restoring_message) + (new StringBuilder().append(activity.progress == 0.0 ? "" : new StringBuilder("(").append(activity.progress).append("%)").toString())).toString());
            activity.onBackupStatusChanged();
        	} 
        } else if(HcBackupService.getMode() == OperationType.UPLOAD){
        	if((activity.backup.getId() + "").equals(uploadingId)){
            activity.cancelButton.setText(activity.getString(R.string.uploading_title) + (new StringBuilder().append(activity.progress == 0.0 ? "" : new StringBuilder("(").append(activity.progress).append("%)").toString())).toString());
            activity.onBackupStatusChanged();
        	}
        }
    }
}
