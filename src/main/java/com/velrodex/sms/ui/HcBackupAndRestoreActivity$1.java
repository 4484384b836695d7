package com.velrodex.sms.ui;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.velrodex.sms.transaction.SmsBackupService;

import java.util.HashMap;

/**
 * Shows a record's details. While a job is running, only the negative button is added, so no
 * restore or delete can start at the same time.
 */
class HcBackupAndRestoreActivity$1
  implements AdapterView.OnItemClickListener
{
    final HcBackupAndRestoreActivity activity;

  HcBackupAndRestoreActivity$1(HcBackupAndRestoreActivity activity)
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
        new HcBackupAndRestoreActivity$1$1(this, position));

      builder
        .setNeutralButton(2131231014, new HcBackupAndRestoreActivity$1$2(this, position));
    }

    builder.setNegativeButton(2131231107, null);

    builder.show();
  }
}
