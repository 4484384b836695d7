/*
 * Deletes the backup shown on a detail screen off the UI thread, then closes that screen with a
 * result. doInBackground passes the actions to deleteBackup, which picks a CloudBackup removal
 * call by backup type. onPostExecute hands the returned status to onDeleteResult, which dismisses
 * the loading dialog and, on success, reports the backup type back.
 */
package com.velrodex.sms.ui;

import android.content.Intent;
import android.os.AsyncTask;

import com.velrodex.sms.model.CloudBackup;

class BackupDeleteTask extends AsyncTask {
    
    final HcBackupDetailActivity activity;
    
    BackupDeleteTask(HcBackupDetailActivity activity) {
        this.activity = activity;
    }

    protected void onDeleteResult(Integer result) {
        activity.loadingDialog3.dismiss();
        Intent intent = new Intent();
        // On success the screen returns result code 1 with the backup type in the backupType
        // extra, then finishes.
        if (result == HcBackupDetailActivity.BACKUP_TYPE_OTHER) {
            intent.putExtra("backupType", activity.backup.getBackupType());
            activity.setResult(1, intent);
            activity.finish();
        } else if (result == HcBackupDetailActivity.SMS_TYPE) {}
        super.onPostExecute(result);
    }

    /**
     * Only the first action is read. The status stays null unless that action is
     * DELETE_AND_REFRESH and no removal call throws.
     */
    protected Integer deleteBackup(BackupAction ... actions) {
        Integer mStatus = null;
        BackupAction mAction = actions[0];
        if (mAction == BackupAction.DELETE_AND_REFRESH) {
        	
        	try {
				if(activity.backup.getBackupType() == CloudBackup.FLAG_BIT_1){
					CloudBackup.deleteBackupFile(activity.getApplicationContext(), ""+activity.backup.getId());
				}else if(activity.backup.getBackupType() == CloudBackup.FLAG_BIT_2){
					CloudBackup.removeBackupTask(activity.getApplicationContext(), ""+activity.backup.getId());
				}else if(activity.backup.getBackupType() == CloudBackup.FLAG_BIT_4){
					CloudBackup.removeBackupData(activity.getApplicationContext(), ""+activity.backup.getId());
				}
				// Success is reported even when the type matches none of the three flags; in that
				// case no removal call is made.
				mStatus = HcBackupDetailActivity.BACKUP_TYPE_OTHER;
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
        return mStatus;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return deleteBackup((BackupAction[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        onDeleteResult((Integer) result);
    }
}
