package com.velrodex.sms.ui.privacy;

import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrodex.common.TopBarActivity2;
import com.velrodex.nextsms.R;

/**
 * Asks whether to turn on privacy sync before the user enters the private conversation list.
 */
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
        // Sync defaults to on, so the "don't show again" row starts hidden. The visibility check
        // below must follow this setChecked call.
        openSyncCheck.setChecked(true);
        noticeLayout = (LinearLayout) findViewById(R.id.notice_ll);
        notAgainCheck = (CheckBox) findViewById(R.id.notice_sync_cb);
        notAgainCheck.setText(R.string.privacy_sync_notice_not_again);
        if (openSyncCheck.isChecked())
            noticeLayout.setVisibility(LinearLayout.GONE);

        // From here on, the listener keeps the row's visibility in step with the checkbox.
        openSyncCheck.setOnClickListener(new PrivacySyncNoticeActivity$1(this));

        Button next = (Button) findViewById(R.id.next_btn);
        next.setText(R.string.button_next);
        next.setBackgroundDrawable(getDrawable("talk_login_bg"));
        next.setTextColor(com.velrodex.sender.SenderUtils.getSkinColor("talk_login_btn_text_color"));
        next.setOnClickListener(new PrivacySyncNoticeActivity$2(this));

    }
}
