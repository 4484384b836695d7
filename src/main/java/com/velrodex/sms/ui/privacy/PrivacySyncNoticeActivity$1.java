package com.velrodex.sms.ui.privacy;

import android.view.View;

class PrivacySyncNoticeActivity$1 implements View.OnClickListener {
    PrivacySyncNoticeActivity$1(PrivacySyncNoticeActivity activity) {
        this.activity = activity;
    }

    final PrivacySyncNoticeActivity activity;

    // The "don't show again" option only appears while sync is left off.
    @Override
    public void onClick(View v) {
        if (this.activity.openSyncCheck.isChecked()) {
            // 0 and 8 are View.VISIBLE and View.GONE. The checks change visibility only when it
            // actually differs.
            if (this.activity.noticeLayout.getVisibility() == 0)
                this.activity.noticeLayout.setVisibility(8);
        } else {
            if (this.activity.noticeLayout.getVisibility() == 8)
                this.activity.noticeLayout.setVisibility(0);
        }
    }
}
