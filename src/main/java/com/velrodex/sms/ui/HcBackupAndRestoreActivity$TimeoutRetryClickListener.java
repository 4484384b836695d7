/*
 * Retries the backup record query from the timeout dialog. It raises the loading overlay and runs
 * a new CommunicationTask, whose handleResult clears the overlay again.
 */
package com.velrodex.sms.ui;

import android.content.DialogInterface;

import com.velrodex.common.AppLog;

class HcBackupAndRestoreActivity$TimeoutRetryClickListener
  implements DialogInterface.OnClickListener
{
    final HcBackupAndRestoreActivity activity;

  HcBackupAndRestoreActivity$TimeoutRetryClickListener(HcBackupAndRestoreActivity activity)
  {
            this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    activity.setLoading(true);

    AppLog.d("", "retry queryrecords");

    // An AsyncTask can run only once, so a fresh task replaces the stored one before each retry.
    activity.communicationTask = new HcBackupAndRestoreActivity$CommunicationTask(
      activity);
    activity.communicationTask
      .execute(new HcBackupAndRestoreActivity$TaskType[] { HcBackupAndRestoreActivity$TaskType.QUERY_BACKUPRECORDS });
  }
}
