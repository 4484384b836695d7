package com.velrodex.sms.ui.privacy;

import android.view.View;

import com.velrodex.sender.SenderConfig;

class PrivacySettingNtfActivity$1 implements View.OnClickListener {
    PrivacySettingNtfActivity$1(PrivacySettingNtfActivity activity) {
        this.activity = activity;
    }

    final PrivacySettingNtfActivity activity;

    /**
     * Runs after the CheckBox has toggled, so isChecked already holds the new value that gets
     * saved.
     */
    @Override
    public void onClick(View view) {
        SenderConfig.setNotificationEnabled(activity.context, activity.ntfCheck.isChecked());
    }
}
