package com.velrodex.sms.ui.privacy;

import android.view.View;

import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderUtils;

class PrivacySyncActivity$1 implements View.OnClickListener {
    PrivacySyncActivity$1(PrivacySyncActivity activity) {
        this.activity = activity;
    }

    final PrivacySyncActivity activity;

    @Override
    public void onClick(View view) {
        // Asks before cancelling. stopSync runs only if the user confirms through $1$1.
        SenderUtils.showConfirmDialog(this.activity.context, this.activity.getString(R.string.privacy_contact_unsync_title),
                this.activity.getString(R.string.privacy_sync_syncing_cancle_message), new PrivacySyncActivity$1$1(this));
    }
}
