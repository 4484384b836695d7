package com.velrodex.sms.ui.privacy;

import android.view.View;

class PrivacyLockNoticeActivity$2
  implements View.OnClickListener
{
  final PrivacyLockNoticeActivity activity;

  PrivacyLockNoticeActivity$2(PrivacyLockNoticeActivity activity)
  {
    this.activity = activity;
  }

  /**
   * Selects lock type 1; selectLockType then opens the pattern chooser with request 1.
   */
  public void onClick(View view)
  {
    this.activity.selectedLockType = 1;
    this.activity.selectLockType(this.activity.selectedLockType);
  }
}
