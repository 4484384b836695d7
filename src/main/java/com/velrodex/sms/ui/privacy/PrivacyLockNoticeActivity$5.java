package com.velrodex.sms.ui.privacy;

import android.content.Intent;
import android.view.View;

import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.AlertDialogBuilder;
import com.velrodex.sender.SenderConfig;

/**
 * Next button of guide mode.
 */
class PrivacyLockNoticeActivity$5 implements View.OnClickListener {
    final PrivacyLockNoticeActivity activity;

    PrivacyLockNoticeActivity$5(PrivacyLockNoticeActivity activity)
    {
        this.activity = activity;
    }

    public void onClick(View view)
    {
        // Any checked radio counts as a choice. With none checked, an alert asks for one and
        // nothing is stored.
        if ((this.activity.noneRadio.isChecked()) || (this.activity.graphicRadio.isChecked()) || (this.activity.numpinRadio.isChecked()) || (this.activity.accountRadio.isChecked()))
        {
            SenderConfig.setPrivacyLockSet(this.activity.context, true);
            // Only type 3 is stored here, as the string "3"; this handler writes no other type.
            if (this.activity.accountRadio.isChecked())
                SenderConfig.setPrivacyLockType(this.activity.context, "3");
            // "forward" is passed on so the notification step keeps the caller's choice.
            Intent intent = new Intent(this.activity.context, PrivacySettingNtfActivity.class);
            intent.putExtra("forward", this.activity.forwardRequested);
            this.activity.startActivity(intent);
            this.activity.finish();
        }
        else
        {
            AlertDialogBuilder builder = new AlertDialogBuilder(this.activity.context);
            builder.setIcon(17301543);
            builder.setTitle(R.string.privacy_lock_setting_title);
            builder.setMessage(R.string.privacy_lock_no_select_msg);
            builder.setPositiveButton(17039370, null);
            builder.show();
        }
    }
}
