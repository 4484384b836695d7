package com.velrodex.sms.ui.privacy;

import android.view.View;
import android.widget.EditText;

import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.AlertDialogBuilder;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;

class PrivacySettingNtfActivity$4 implements View.OnClickListener {
    PrivacySettingNtfActivity$4(PrivacySettingNtfActivity activity) {
        this.activity = activity;
    }

    final PrivacySettingNtfActivity activity;

    @Override
    public void onClick(View view) {
        // A new EditText is built on every click and prefilled with the stored title passed
        // through toDisplayText.
        final EditText input = new EditText(this.activity.context);
        input.setText(SenderUtils.toDisplayText(SenderConfig.getPrivacyNotificationTitle(this.activity.context, null)));
        AlertDialogBuilder builder = new AlertDialogBuilder(this.activity.context);
        builder.setTitle(this.activity.getString(R.string.privacy_notification_title_title));
        builder.setView(input);
        // OK saves through $4$1, which holds this input. Cancel has no listener, so it only closes
        // the dialog and writes nothing.
        builder.setPositiveButton(android.R.string.ok, new PrivacySettingNtfActivity$4$1(this, input));
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.show();
    }
}
