package com.velrodex.sms.ui.privacy;

import android.view.View;

class PrivacyLockNoticeActivity$4
        implements View.OnClickListener
{
    final PrivacyLockNoticeActivity activity;

    PrivacyLockNoticeActivity$4(PrivacyLockNoticeActivity activity)
    {
        this.activity = activity;
    }

    /**
     * Selects lock type 3; only the radio changes, and the Next or privacy box button stores the
     * type.
     */
    public void onClick(View view)
    {
        this.activity.selectedLockType = 3;
        this.activity.selectLockType(this.activity.selectedLockType);
    }
}
