/*
 * Opens the backup-type picker when the backup button is clicked. It builds a fresh dialog from
 * the activity on every click and shows it.
 */
package com.velrodex.sms.ui;

import android.app.Dialog;
import android.view.View;

class HcBackupAndRestoreActivity$BackupButtonClickListener
  implements View.OnClickListener
{
    final HcBackupAndRestoreActivity activity;

  HcBackupAndRestoreActivity$BackupButtonClickListener(HcBackupAndRestoreActivity activity)
  {
            this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    Dialog dialog = activity.createIconListDialog();
    dialog.show();
  }
}
