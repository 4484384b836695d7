/*
 * Runs a privacy backup or restore off the UI thread for a PrivacyPreference and reports the
 * outcome. execute expects the operation as an Integer and the file name as a String.
 * doInBackground stores both in fields and calls PrivacyHelper with the preference's application
 * context, turning any nonzero helper result into -1. onPostExecute then reads the stored
 * operation on the UI thread, cancels preference.progressDialog and shows a success or failure
 * toast.
 */
package com.velrodex.sender;

import android.os.AsyncTask;

import com.velrodex.nextsms.R;
import com.velrodex.sms.ui.privacy.PrivacyConversationList;
import com.velrodex.sms.util.PrivacyHelper;
import com.velrodex.widget.ToastHelper;

// Backs up (1) or restores (2) privacy data in the background and shows the result
class PrivacyBackupTask extends AsyncTask<Object, Void, Integer> {
    private int operation;
    private String filename;

    final PrivacyPreference preference;

    PrivacyBackupTask(PrivacyPreference preference) {
        this.preference = preference;
    }

    @Override
    protected Integer doInBackground(Object... params) {
        return performOperation(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        showResult(result);
    }

    protected Integer performOperation(Object... params) {
        int result = 0;
        // With null or empty params the result is -1 and operation stays 0, so showResult only
        // cancels the dialog and shows no toast.
        if (params == null || params.length < 1) {
            result = -1;
        } else {
            operation = (Integer) params[0];
            filename = (String) params[1];

            // An operation other than 1 or 2 leaves the result at 0, and showResult shows no toast
            // for it.
            switch (operation) {
                case 1:
                    result = ((PrivacyHelper.backupPrivacyData(preference.getApplicationContext(), filename) == 0)
                            ? 0 : -1);
                    break;
                case 2:
                    result = ((PrivacyHelper.importPrivacyData(preference.getApplicationContext(), filename) == 0)
                            ? 0 : -1);
                    break;
            }
        }
        return result;
    }

    protected void showResult(Integer result) {
        preference.progressDialog.cancel();

        switch (operation) {
            case 1:
                if (result == 0)
                    ToastHelper.showSuccess(preference, preference.getString(R.string.privacy_backup_success_toast));
                else
                    ToastHelper.showFail(preference, preference.getString(R.string.privacy_backup_fail_toast));
                break;
            case 2:
                if (result == 0) {
                    ToastHelper.showSuccess(preference, preference.getString(R.string.privacy_restore_success_toast));
                    PrivacyConversationList pcl = PrivacyConversationList.getInstance();
                    if (pcl != null) {
                        pcl.closeCursor();
                    }
                } else
                    ToastHelper.showFail(preference, preference.getString(R.string.privacy_restore_fail_toast));
                break;
        }
    }
}
