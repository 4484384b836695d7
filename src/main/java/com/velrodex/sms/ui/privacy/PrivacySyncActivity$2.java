package com.velrodex.sms.ui.privacy;

import android.content.ComponentName;
import android.view.View;

import com.velrodex.sender.StoragePaths;

class PrivacySyncActivity$2 implements View.OnClickListener {
    PrivacySyncActivity$2(PrivacySyncActivity activity) {
        this.activity = activity;
    }

    final PrivacySyncActivity activity;

    @Override
    public void onClick(View view) {
        // Opens the conversation list only when no instance exists, reusing this activity's intent
        // with its component replaced. This screen closes either way.
        if (PrivacyConversationList.getInstance() == null) {
            this.activity.startActivity(this.activity.getIntent().setComponent(
                    new ComponentName(StoragePaths.getAppPackageName(), PrivacyConversationList.class.getName())));
        }
        this.activity.finish();
    }
}
