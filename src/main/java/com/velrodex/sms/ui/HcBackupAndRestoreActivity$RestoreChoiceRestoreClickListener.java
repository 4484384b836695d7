/*
 * Neutral-button handler of the restore choice dialog. It sends the chosen record's logId to the
 * backup service with task type 42 through startTaskWithId.
 */
package com.velrodex.sms.ui;

import android.content.DialogInterface;

class HcBackupAndRestoreActivity$RestoreChoiceRestoreClickListener
  implements DialogInterface.OnClickListener
{
    final HcBackupAndRestoreActivity activity;
  private final String logId;

  HcBackupAndRestoreActivity$RestoreChoiceRestoreClickListener(HcBackupAndRestoreActivity activity, String logId)
  {
            this.activity = activity;
            this.logId = logId;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    activity.startTaskWithId(logId, 42);
  }
}
