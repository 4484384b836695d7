/*
 * Asks whether to turn on privacy sync and sends the user to the next screen based on the answer.
 * The sync box starts checked, which keeps the "don't show again" row hidden, and
 * SyncCheckClickListener shows that row only while sync is unchecked. On Next, NextClickListener
 * handles the two cases. If sync is checked, it enables sync and opens PrivacySyncActivity with
 * service=true when SenderConfig.canStartPrivacySync allows it, or opens the conversation list
 * otherwise. If sync is unchecked, it stores whether to show this notice again and opens the
 * conversation list.
 */
package com.velrodex.sms.ui.privacy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrodex.common.TopBarActivity2;
import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderConfig;

public class PrivacySyncNoticeActivity extends TopBarActivity2 {
    Context context;
    CheckBox openSyncCheck, notAgainCheck;
    LinearLayout noticeLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.privacy_sync_notice);
        setViewSkin();
    }

    @Override
    protected void setViewSkin() {
        super.setViewSkin();
        setTopBarTitleRes(R.string.privacy_sync_notice_title);
        TextView tip = (TextView) findViewById(R.id.sync_memo);
        tip.setTextColor(getColorResource("activity_textview_text_color"));
        tip.setText(R.string.privacy_sync_notice_memo);
        openSyncCheck = (CheckBox) findViewById(R.id.open_sync_cb);
        openSyncCheck.setText(R.string.privacy_sync_notice_open_sync);
        // Sync is offered as on by default. Since the box was just checked, the row below is
        // always hidden when the screen first appears.
        openSyncCheck.setChecked(true);
        noticeLayout = (LinearLayout) findViewById(R.id.notice_ll);
        notAgainCheck = (CheckBox) findViewById(R.id.notice_sync_cb);
        notAgainCheck.setText(R.string.privacy_sync_notice_not_again);
        if (openSyncCheck.isChecked())
            noticeLayout.setVisibility(LinearLayout.GONE);

        openSyncCheck.setOnClickListener(new SyncCheckClickListener(this));

        Button next = (Button) findViewById(R.id.next_btn);
        next.setText(R.string.button_next);
        next.setBackgroundDrawable(getDrawable("talk_login_bg"));
        next.setTextColor(com.velrodex.sender.SenderUtils.getSkinColor("talk_login_btn_text_color"));
        next.setOnClickListener(new NextClickListener(this));

    }

    static class SyncCheckClickListener implements View.OnClickListener {
        SyncCheckClickListener(PrivacySyncNoticeActivity activity) {
            this.activity = activity;
        }

        final PrivacySyncNoticeActivity activity;

        // The "don't show again" option only appears while sync is left off.
        @Override
        public void onClick(View v) {
            // Reads the box after the click has toggled it: checked hides the notice row,
            // unchecked shows it again.
            if (this.activity.openSyncCheck.isChecked()) {
                if (this.activity.noticeLayout.getVisibility() == 0)
                    this.activity.noticeLayout.setVisibility(8);
            } else {
                if (this.activity.noticeLayout.getVisibility() == 8)
                    this.activity.noticeLayout.setVisibility(0);
            }
        }
    }

    static class NextClickListener implements View.OnClickListener {
        NextClickListener(PrivacySyncNoticeActivity activity) {
            this.activity = activity;
        }

        final PrivacySyncNoticeActivity activity;

        @Override
        public void onClick(View view) {
            // Sync chosen: the setting is stored as enabled first. canStartPrivacySync then
            // decides whether PrivacySyncActivity starts the service now or the user goes straight
            // to the conversation list.
            if (this.activity.openSyncCheck.isChecked()) {
                SenderConfig.setPrivacySyncEnabled(this.activity.context, true);
                if (SenderConfig.canStartPrivacySync(this.activity.context))
                    this.activity.startActivity(
                            new Intent(this.activity.context, PrivacySyncActivity.class).putExtra("service", true));
                else
                    this.activity.startActivity(new Intent(this.activity.context, PrivacyConversationList.class));
            } else {
                // Read only on this branch, since the row is hidden while sync is checked. For
                // example, a ticked box gives notAgain=true, so false is stored.
                boolean notAgain = this.activity.notAgainCheck.isChecked();
                // Keep showing this notice unless "don't show again" is checked.
                SenderConfig.setShowSyncNotice(this.activity.context, !notAgain);
                this.activity.startActivity(new Intent(this.activity.context, PrivacyConversationList.class));
            }
            // Every path finishes this notice, so going back from the next screen does not return
            // to it.
            this.activity.finish();
        }
    }
}
