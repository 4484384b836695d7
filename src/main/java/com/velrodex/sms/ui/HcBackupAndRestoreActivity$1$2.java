package com.velrodex.sms.ui;

import android.content.DialogInterface;

import com.velrodex.sms.model.BackupRecord;

import java.util.HashMap;

/**
 * Delete action for one record: FLAG_MESSAGES uses task 5, FLAG_SETTINGS task 6 and FLAG_MEDIA
 * task 12, each sent only the record id.
 */
class HcBackupAndRestoreActivity$1$2
  implements DialogInterface.OnClickListener
{
    final HcBackupAndRestoreActivity$1 owner;
  private final int position;

  HcBackupAndRestoreActivity$1$2(HcBackupAndRestoreActivity$1 owner, int position)
  {
            this.owner = owner;
            this.position = position;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    if (owner.activity.backupRecords != null) {
      HashMap record = (HashMap)owner.activity.backupRecords.get(position);
      String logId = (String)record.get("id");

      int type = Integer.parseInt((String)record.get("backupType"));

      if (type == BackupRecord.FLAG_MESSAGES) {
        owner.activity.startServiceTaskById(5, logId);

      }
      else if (type == BackupRecord.FLAG_SETTINGS) {
        owner.activity.startServiceTaskById(6, logId);
      }
      else if (type == BackupRecord.FLAG_MEDIA)
        owner.activity.startServiceTaskById(12, logId);
    }
  }
}
