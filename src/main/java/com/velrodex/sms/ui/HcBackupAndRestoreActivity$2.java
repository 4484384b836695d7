package com.velrodex.sms.ui;

import android.content.DialogInterface;

/**
 * Positive button of the MMS confirmation in onClick; it opens the name dialog.
 */
class HcBackupAndRestoreActivity$2
  implements DialogInterface.OnClickListener
{
    final HcBackupAndRestoreActivity activity;

  HcBackupAndRestoreActivity$2(HcBackupAndRestoreActivity activity)
  {
            this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    activity.showBackupNameDialog();
  }
}
