package com.velrodex.sms.ui.privacy;

import android.view.View;

class PrivacyLockNoticeActivity$3
  implements View.OnClickListener
{
  final PrivacyLockNoticeActivity activity;

  PrivacyLockNoticeActivity$3(PrivacyLockNoticeActivity activity)
  {
    this.activity = activity;
  }

  /**
   * Selects lock type 2; selectLockType then opens the PIN setup with request 2.
   */
  public void onClick(View view)
  {
    this.activity.selectedLockType = 2;
    this.activity.selectLockType(this.activity.selectedLockType);
  }
}
