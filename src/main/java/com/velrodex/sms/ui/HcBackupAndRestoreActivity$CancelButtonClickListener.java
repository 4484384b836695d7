/*
 * Asks SmsBackupService to cancel its current task when the cancel button is clicked, through a
 * static call that needs no activity state.
 */
package com.velrodex.sms.ui;

import android.view.View;

import com.velrodex.sms.transaction.SmsBackupService;

class HcBackupAndRestoreActivity$CancelButtonClickListener
  implements View.OnClickListener
{
    final HcBackupAndRestoreActivity activity;

  HcBackupAndRestoreActivity$CancelButtonClickListener(HcBackupAndRestoreActivity activity)
  {
            this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    SmsBackupService.cancel();
  }
}
