/*
 * Loads the backup record list off the UI thread and turns the outcome into a reaction on the
 * activity. doInBackground passes the task type to runQuery, which calls the activity's
 * loadBackupRecords and maps any exception to a status code. onPostExecute hands that code to
 * handleResult on the UI thread, which shows an error dialog or the record list. It then clears
 * the loading overlay and any progress dialog for every code.
 */
package com.velrodex.sms.ui;

import android.os.AsyncTask;

import com.velrodex.common.AppLog;
import com.velrodex.sms.util.ExtendedException;

import java.net.SocketException;
import java.util.List;

import org.apache.http.auth.AuthenticationException;

class HcBackupAndRestoreActivity$CommunicationTask extends AsyncTask
{
    final HcBackupAndRestoreActivity activity;
  /**
   * Filled by runQuery on success and read by handleResult; stays null when the task type is not
   * QUERY_BACKUPRECORDS.
   */
  private List backupRecords = null;
  private int statusOk = 0;
  private int statusAuthFailed = 1;
  private int statusServiceExpired = 2;
  private int STATUS_UNKNOWN_ERROR = 3;
  private int statusTimeout = 4;
  private String errorMessage =  "";

  @Override
  protected void onPostExecute(Object result)  {
    handleResult((Integer)result);
  }

  @Override
  protected Object doInBackground(Object[] objects)
  {
    // Every execute call in the shown code passes a TaskType array, which is what this cast
    // requires.
    return runQuery((HcBackupAndRestoreActivity$TaskType[])objects);
  }

  HcBackupAndRestoreActivity$CommunicationTask(HcBackupAndRestoreActivity activity)
  {
            this.activity = activity;
  }

  protected Integer runQuery(HcBackupAndRestoreActivity$TaskType[] types) {
    // Only QUERY_BACKUPRECORDS does any work; any other type falls through to the OK status with
    // no records loaded.
    if (types[0] == HcBackupAndRestoreActivity$TaskType.QUERY_BACKUPRECORDS)
      try
      {
        this.backupRecords = activity.loadBackupRecords();
      }
      catch (Exception e) {
        e.printStackTrace();
        // Exception classes are checked in order: authentication, ExtendedException, then
        // SocketException. Anything else becomes the unknown-error code, and its localized message
        // is kept for the dialog.
        if ((e instanceof AuthenticationException)) {
          AppLog.d("", "is auth exception");

          return Integer.valueOf(statusAuthFailed);
        }if ((e instanceof ExtendedException)) {
          AppLog.d("", "service expired");

          return Integer.valueOf(statusServiceExpired);
        }if ((e instanceof SocketException)) {
          AppLog.d("", "socket timeout,retry");

          return Integer.valueOf(statusTimeout);
        }

        AppLog.d("", "other error-" + e.getLocalizedMessage());
        e.printStackTrace();
        errorMessage = e.getLocalizedMessage();
        return Integer.valueOf(this.STATUS_UNKNOWN_ERROR);
      }
    return Integer.valueOf(statusOk);
  }

  protected void handleResult(Integer resultCode)  {
    if (resultCode.intValue() == statusAuthFailed)
      activity.showNoAuth();
    else if (resultCode.intValue() == statusTimeout) {
      activity.showTimeoutRetryDialog();
    } else if (resultCode.intValue() == statusServiceExpired) {
      activity.showServiceExpiredDialog();
    } else if (resultCode.intValue() == STATUS_UNKNOWN_ERROR) {
      activity.showUnknownErrorDialog(errorMessage);
    } else {
      // On OK the list is rebuilt, and item clicks are enabled only now, after records exist.
      activity.showBackupRecords(this.backupRecords);

      activity.recordsList.setOnItemClickListener(activity.recordItemClickListener);
    }
    // Runs for every result code, so the overlay is cleared even after an error dialog has been
    // shown.
    activity.setLoading(false);
    if (activity.progressDialog != null) {
      activity.progressDialog.dismiss();
      activity.progressDialog = null;
    }
  }
}
