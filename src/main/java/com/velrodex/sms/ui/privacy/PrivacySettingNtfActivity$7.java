package com.velrodex.sms.ui.privacy;

import android.content.Intent;
import android.view.View;

class PrivacySettingNtfActivity$7 implements View.OnClickListener {
    PrivacySettingNtfActivity$7(PrivacySettingNtfActivity activity) {
        this.activity = activity;
    }

    final PrivacySettingNtfActivity activity;

    @Override
    public void onClick(View view) {
        // Passes the forward flag on to the backup step, then finishes so that Back does not
        // return to this step.
        this.activity.startActivity(
                new Intent(this.activity.context, PrivacySettingBackupActivity.class).putExtra("forward", this.activity.forward));
        this.activity.finish();
    }
}
