/*
 * Positive-button handler of the restore choice dialog that carries a file path. It passes the
 * record's logId and file path to the backup service as task type 111 via startTaskWithFilePath,
 * which adds both as intent extras.
 */
package com.velrodex.sms.ui;

import android.content.DialogInterface;

class HcBackupAndRestoreActivity$RestoreChoiceWithPathDeleteClickListener
  implements DialogInterface.OnClickListener
{
    final HcBackupAndRestoreActivity activity;
  private final String logId;
  private final String logFilePath;

  HcBackupAndRestoreActivity$RestoreChoiceWithPathDeleteClickListener(HcBackupAndRestoreActivity activity, String logId, String logFilePath)
  {
            this.activity = activity;
            this.logId = logId;
            this.logFilePath = logFilePath;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    activity.startTaskWithFilePath(logId, logFilePath, 111);
  }
}
