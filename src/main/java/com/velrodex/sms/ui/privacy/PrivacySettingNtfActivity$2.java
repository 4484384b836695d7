package com.velrodex.sms.ui.privacy;

import android.view.View;

import com.velrodex.sender.SenderConfig;

class PrivacySettingNtfActivity$2 implements View.OnClickListener {
    PrivacySettingNtfActivity$2(PrivacySettingNtfActivity activity) {
        this.activity = activity;
    }

    final PrivacySettingNtfActivity activity;

    @Override
    public void onClick(View view) {
        // Stores the popup choice at once. This screen has no separate save step.
        SenderConfig.setPrivacyPopupEnabled(activity.context, activity.popupCheck.isChecked());
    }
}
