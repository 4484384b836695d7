package com.velrodex.sms.ui;

import android.content.DialogInterface;

/**
 * OK on the expired-service dialog closes the screen.
 */
class HcBackupAndRestoreActivity$16
  implements DialogInterface.OnClickListener
{
    final HcBackupAndRestoreActivity activity;

  HcBackupAndRestoreActivity$16(HcBackupAndRestoreActivity activity)
  {
            this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    activity.finish();
  }
}
