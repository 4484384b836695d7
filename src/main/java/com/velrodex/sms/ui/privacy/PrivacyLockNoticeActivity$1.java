package com.velrodex.sms.ui.privacy;

import android.view.View;

class PrivacyLockNoticeActivity$1
  implements View.OnClickListener
{
  final PrivacyLockNoticeActivity activity;

  PrivacyLockNoticeActivity$1(PrivacyLockNoticeActivity activity)
  {
    this.activity = activity;
  }

  /**
   * Selects lock type 0; only the radio changes and no setup screen opens.
   */
  public void onClick(View view)
  {
    this.activity.selectedLockType = 0;
    this.activity.selectLockType(this.activity.selectedLockType);
  }
}
