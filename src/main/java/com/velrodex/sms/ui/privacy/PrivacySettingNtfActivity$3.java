package com.velrodex.sms.ui.privacy;

import android.view.View;

import com.velrodex.sender.SenderConfig;

class PrivacySettingNtfActivity$3 implements View.OnClickListener {
    PrivacySettingNtfActivity$3(PrivacySettingNtfActivity activity) {
        this.activity = activity;
    }

    final PrivacySettingNtfActivity activity;

    @Override
    public void onClick(View view) {
        // Stores the screen-on choice at once, so leaving without pressing Next still keeps it.
        SenderConfig.setScreenOnEnabled(activity.context, activity.screenOnCheck.isChecked());
    }
}
