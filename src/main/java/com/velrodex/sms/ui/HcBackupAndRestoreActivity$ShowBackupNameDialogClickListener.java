/*
 * Opens the MMS backup name dialog when the confirmation alert's OK button is clicked. The
 * activity holds it as restoreClickListener for picker position 2.
 */
package com.velrodex.sms.ui;

import android.content.DialogInterface;

class HcBackupAndRestoreActivity$ShowBackupNameDialogClickListener
  implements DialogInterface.OnClickListener
{
    final HcBackupAndRestoreActivity activity;

  HcBackupAndRestoreActivity$ShowBackupNameDialogClickListener(HcBackupAndRestoreActivity activity)
  {
            this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    activity.showBackupNameDialog();
  }
}
