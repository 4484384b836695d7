package com.velrodex.sms.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

import com.velrodex.common.AppLog;
import com.velrodex.sms.SmsMmsHelper;
import com.velrodex.sms.model.BackupRecord;
import com.velrodex.sms.transaction.SmsBackupService;

import java.util.HashMap;

/**
 * Shows a record's details. While a job is running, only the negative button is added, so no
 * restore or delete can start at the same time.
 */
class HcBackupAndRestoreActivity$RecordItemClickListener
  implements AdapterView.OnItemClickListener
{
    final HcBackupAndRestoreActivity activity;

  HcBackupAndRestoreActivity$RecordItemClickListener(HcBackupAndRestoreActivity activity)
  {
            this.activity = activity;
  }

  @Override
  public void onItemClick(AdapterView parent, View view, int position, long id)
  {
    boolean backupRun = SmsBackupService
      .isBackupRunning();

    // position indexes backupRecords directly, so that list must match the adapter rows.
    HashMap record = (HashMap)activity.backupRecords.get(position);

    String backupName = (String)record.get("backupName");

    String backupRemark = (String)record.get("backupRemark");

    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    builder.setTitle(backupName);
    builder.setIcon(android.R.drawable.ic_dialog_alert);
    // String.valueOf turns a missing remark into "null".
    if (!backupRun)
      builder.setMessage(new StringBuilder(String.valueOf(backupRemark)).append(
        activity.getString(2131231580)).toString());
    else {
      builder.setMessage(backupRemark);
    }
    builder.setInverseBackgroundForced(true);

    if (!backupRun) {
      builder.setPositiveButton(2131231577,
        new RestoreRecordClickListener(this, position));

      builder
        .setNeutralButton(2131231014, new DeleteRecordClickListener(this, position));
    }

    builder.setNegativeButton(2131231107, null);

    builder.show();
  }

  /**
   * Restore action for one record. Each type maps to its own task, and unknown types do nothing.
   */
  static class RestoreRecordClickListener
    implements DialogInterface.OnClickListener
  {
      final HcBackupAndRestoreActivity$RecordItemClickListener owner;
    private final int position;

    RestoreRecordClickListener(HcBackupAndRestoreActivity$RecordItemClickListener owner, int position)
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

  /**
   * Delete action for one record: FLAG_MESSAGES uses task 5, FLAG_SETTINGS task 6 and FLAG_MEDIA
   * task 12, each sent only the record id.
   */
  static class DeleteRecordClickListener
    implements DialogInterface.OnClickListener
  {
      final HcBackupAndRestoreActivity$RecordItemClickListener owner;
    private final int position;

    DeleteRecordClickListener(HcBackupAndRestoreActivity$RecordItemClickListener owner, int position)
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
}
