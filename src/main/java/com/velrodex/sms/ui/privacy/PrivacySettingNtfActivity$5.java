package com.velrodex.sms.ui.privacy;

import android.view.View;
import android.widget.EditText;

import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.AlertDialogBuilder;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;

class PrivacySettingNtfActivity$5 implements View.OnClickListener {
    PrivacySettingNtfActivity$5(PrivacySettingNtfActivity activity) {
        this.activity = activity;
    }

    final PrivacySettingNtfActivity activity;

    @Override
    public void onClick(View view) {
        // Prefilled with the stored message passed through toDisplayText, so editing starts from
        // the current value.
        final EditText input = new EditText(this.activity.context);
        input.setText(SenderUtils.toDisplayText(SenderConfig.getPrivacyNotificationMessage(this.activity.context, null)));
        AlertDialogBuilder builder = new AlertDialogBuilder(this.activity.context);
        builder.setTitle(this.activity.getString(R.string.privacy_notification_title_title));
        builder.setView(input);
        // Only OK writes the setting, through $5$1. The negative button only dismisses the dialog.
        builder.setPositiveButton(android.R.string.ok, new PrivacySettingNtfActivity$5$1(this, input));
        builder.setNegativeButton(17039360, null);
        builder.show();
    }
}
