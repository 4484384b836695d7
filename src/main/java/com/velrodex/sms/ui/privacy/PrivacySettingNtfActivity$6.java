package com.velrodex.sms.ui.privacy;

import android.view.View;

import com.velrodex.sender.SenderConfig;

class PrivacySettingNtfActivity$6 implements View.OnClickListener {
    PrivacySettingNtfActivity$6(PrivacySettingNtfActivity activity) {
        this.activity = activity;
    }

    final PrivacySettingNtfActivity activity;

    /**
     * Mirrors updateViewState so the title and message rows follow the checkbox without reopening
     * the screen.
     */
    @Override
    public void onClick(View view) {
        if (this.activity.hiddenNtfCheck.isChecked()) {
            this.activity.ntfTitleLayout.setEnabled(true);
            this.activity.ntfMsgLayout.setEnabled(true);
            this.activity.ntfTitleTitle.setTextColor(this.activity.ntfTitleTitle.getTextColors().withAlpha(255));
            this.activity.ntfTitleSummary.setTextColor(this.activity.ntfTitleSummary.getTextColors().withAlpha(255));
            this.activity.ntfMsgTitle.setTextColor(this.activity.ntfMsgTitle.getTextColors().withAlpha(255));
            this.activity.ntfMsgSummary.setTextColor(this.activity.ntfMsgSummary.getTextColors().withAlpha(255));
        } else {
            // Disabled rows do not fire their click listeners, so the title and message dialogs
            // cannot open while hidden content is off.
            this.activity.ntfTitleLayout.setEnabled(false);
            this.activity.ntfMsgLayout.setEnabled(false);
            this.activity.ntfTitleTitle.setTextColor(this.activity.ntfTitleTitle.getTextColors().withAlpha(80));
            this.activity.ntfTitleSummary.setTextColor(this.activity.ntfTitleSummary.getTextColors().withAlpha(80));
            this.activity.ntfMsgTitle.setTextColor(this.activity.ntfMsgTitle.getTextColors().withAlpha(80));
            this.activity.ntfMsgSummary.setTextColor(this.activity.ntfMsgSummary.getTextColors().withAlpha(80));
        }
        // The setting is saved after the rows are updated, using the checkbox's new state.
        SenderConfig.setHiddenContentEnabled(this.activity.context, this.activity.hiddenNtfCheck.isChecked());
    }
}
