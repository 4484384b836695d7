/*
 * Click handler for the OK button of the limit dialog built by showLimit. It takes no action of
 * its own, leaving the dialog to close as any AlertDialog button does.
 */
package com.velrodex.sms.ui;

import android.content.DialogInterface;

class HcBackupAndRestoreActivity$LimitOkClickListener
  implements DialogInterface.OnClickListener
{
    final HcBackupAndRestoreActivity activity;

  HcBackupAndRestoreActivity$LimitOkClickListener(HcBackupAndRestoreActivity activity)
  {
            this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
  }
}
