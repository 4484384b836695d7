package com.velrodex.sms.ui;

import android.view.View;

import com.velrodex.sms.transaction.SmsBackupService;

/**
 * Cancels the running job. UI updates follow through the state callbacks, not here.
 */
class HcBackupAndRestoreActivity$4
  implements View.OnClickListener
{
    final HcBackupAndRestoreActivity activity;

  HcBackupAndRestoreActivity$4(HcBackupAndRestoreActivity activity)
  {
            this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    SmsBackupService.cancel();
  }
}
