package com.velrodex.sms.ui.privacy;

import android.content.DialogInterface;
import android.widget.EditText;

import com.velrodex.sender.SenderConfig;

class PrivacySettingNtfActivity$4$1 implements DialogInterface.OnClickListener {
    final PrivacySettingNtfActivity$4 outer;
    final EditText input;

    PrivacySettingNtfActivity$4$1(PrivacySettingNtfActivity$4 outer,
            EditText input) {
        this.outer = outer;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        // Only OK reaches this. The typed text is stored as is, so an emptied field saves an empty
        // title.
        SenderConfig.setPrivacyNotificationTitle(this.outer.activity.context, this.input.getText().toString());
    }
}
