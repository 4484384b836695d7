/*
 * Finishes the activity when the cancel button of the timeout dialog from showTimeoutRetryDialog
 * is clicked, instead of retrying the query.
 */
package com.velrodex.sms.ui;

import android.content.DialogInterface;

class HcBackupAndRestoreActivity$TimeoutCloseClickListener
  implements DialogInterface.OnClickListener
{
    final HcBackupAndRestoreActivity activity;

  HcBackupAndRestoreActivity$TimeoutCloseClickListener(HcBackupAndRestoreActivity activity)
  {
            this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    activity.finish();
  }
}
