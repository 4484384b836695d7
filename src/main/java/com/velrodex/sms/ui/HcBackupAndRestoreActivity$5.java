package com.velrodex.sms.ui;

import android.content.DialogInterface;

/**
 * OK on the unavailable dialog closes the screen.
 */
class HcBackupAndRestoreActivity$5
  implements DialogInterface.OnClickListener
{
    final HcBackupAndRestoreActivity activity;

  HcBackupAndRestoreActivity$5(HcBackupAndRestoreActivity activity)
  {
            this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    activity.finish();
  }
}
