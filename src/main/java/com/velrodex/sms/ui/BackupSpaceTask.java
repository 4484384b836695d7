/*
 * Fetches the user's cloud storage quota off the UI thread and shows it on the backup screen.
 * loadUserSpace parses the userSpace object from the server reply into the activity's backupSpace
 * and returns a code. onPostExecute maps that code to a refresh or an error dialog and then clears
 * the activity's loadTask. errorMessage carries an exception message from the background step to
 * the UI step.
 */
package com.velrodex.sms.ui;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.velrodex.member.service.Speace;
import com.velrodex.sender.MyServeSync;

import org.apache.http.auth.AuthenticationException;
import org.json.JSONObject;

class BackupSpaceTask extends AsyncTask {
    
    final HcBackupActivity activity;
    
    BackupSpaceTask(HcBackupActivity activity) {
        this.activity = activity;
    }

    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        // Code 0 is success, 1 an authentication failure, and 3 any other exception. A 0 with no
        // backupSpace is still shown as an error.
        switch (result.intValue()) {
            case 0:
                if (activity.backupSpace != null) {
                    activity.refreshSpaceInfo();
                    if (activity.loadingDialog2 != null) {
                        activity.loadingDialog2.dismiss();
                    }
                } else {
                    this.errorMessage = "the backup info what get from the server is null";
                    activity.showErrorDialog(3, this.errorMessage);
                }
                break;
            case 1:
                activity.showErrorDialog(1, null);
                break;
            case 3:
                activity.showErrorDialog(3, this.errorMessage);
                break;
        }
        activity.loadTask = null;
    }

    protected Integer loadUserSpace(String... params) {
        Integer result = Integer.valueOf(0);
        try {
            // The fetch runs only while the static initialized flag is set. The flag is cleared
            // after a non-null parse, so later runs return 0 without fetching and show the
            // backupSpace already held.
            if (HcBackupActivity.initialized) {
                Gson gson = new Gson();
                JSONObject json2 = new JSONObject(MyServeSync.fetchUserSpace(activity.context)).getJSONObject("userSpace");
                activity.backupSpace = gson.fromJson(json2.toString(), Speace.class);
                if (activity.backupSpace != null) {
                	HcBackupActivity.initialized = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (!(e instanceof AuthenticationException)) {
                this.errorMessage = e.getLocalizedMessage();
                result = Integer.valueOf(3);
            } else {
            	result = Integer.valueOf(1);
            }
        }
        return result;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return loadUserSpace();
    }

    @Override
    protected void onPostExecute(Object result) {
        onPostExecute((Integer) result);
    }

    private String errorMessage;
}
