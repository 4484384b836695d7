package com.velrodex.sms.ui.privacy;

import android.content.Intent;
import android.view.View;

import com.velrodex.sender.SenderConfig;

class PrivacySyncNoticeActivity$2 implements View.OnClickListener {
    PrivacySyncNoticeActivity$2(PrivacySyncNoticeActivity activity) {
        this.activity = activity;
    }

    final PrivacySyncNoticeActivity activity;

    @Override
    public void onClick(View view) {
        // With sync on, the setting is saved before canStartPrivacySync is asked. Then either the
        // sync screen opens, told to start the service, or the conversation list opens.
        if (this.activity.openSyncCheck.isChecked()) {
            SenderConfig.setPrivacySyncEnabled(this.activity.context, true);
            if (SenderConfig.canStartPrivacySync(this.activity.context))
                this.activity.startActivity(
                        new Intent(this.activity.context, PrivacySyncActivity.class).putExtra("service", true));
            else
                this.activity.startActivity(new Intent(this.activity.context, PrivacyConversationList.class));
        } else {
            // Read only when sync is left off, since that is the only case where the row is
            // visible.
            boolean notAgain = this.activity.notAgainCheck.isChecked();
            // Keep showing this notice unless "don't show again" is checked.
            SenderConfig.setShowSyncNotice(this.activity.context, !notAgain);
            this.activity.startActivity(new Intent(this.activity.context, PrivacyConversationList.class));
        }
        // Finishes on every path, so Back does not return to the notice.
        this.activity.finish();
    }
}
