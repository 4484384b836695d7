package com.velrodex.sms.ui;

import android.content.DialogInterface;

import com.velrodex.common.AppLog;
import com.velrodex.sms.SmsMmsHelper;
import com.velrodex.sms.model.BackupRecord;

import java.util.HashMap;

/**
 * Restore action for one record. Each type maps to its own task, and unknown types do nothing.
 */
class HcBackupAndRestoreActivity$1$1
  implements DialogInterface.OnClickListener
{
    final HcBackupAndRestoreActivity$1 owner;
  private final int position;

  HcBackupAndRestoreActivity$1$1(HcBackupAndRestoreActivity$1 owner, int position)
  {
            this.owner = owner;
    this.position = position;  
    }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    // Does nothing if no list has been loaded.
    if (owner.activity.backupRecords != null) {
      HashMap record = (HashMap)owner.activity.backupRecords.get(position);
      String logId = (String)record.get("id");

      String filePath = (String)record.get("backupFilePath");

      AppLog.d("", "filepath:" + filePath);

      int type = Integer.parseInt((String)record.get("backupType"));

      // FLAG_MESSAGES records restore with task 3.
      if (type == BackupRecord.FLAG_MESSAGES) {
        owner.activity.startSettingsTask(logId);

      }
      else if (type == BackupRecord.FLAG_SETTINGS) {
        int count = SmsMmsHelper.getSmsCount(owner.activity.getApplicationContext());

        // With a positive quota the user chooses between tasks 41 and 42; otherwise task 4 starts
        // directly.
        if (count > 0) {
          owner.activity.showRestoreChoiceDialog(logId, count);
        }
        else
          owner.activity.startTaskWithId(logId, 4);
      }
      else if (type == BackupRecord.FLAG_MEDIA) {
        int count = SmsMmsHelper.getMmsInboxCount(owner.activity.getApplicationContext());

        // Same for media: a positive quota offers 111 or 112, otherwise task 11 starts with the
        // file path.
        if (count > 0)
          owner.activity.showRestoreChoiceWithPathDialog(logId, filePath, count);
        else
          owner.activity.startTaskWithFilePath(logId, filePath, 11);
      }
    }
  }
}
