/*
 * Shows the progress of a privacy sync run by PrivacySyncService and lets the user stop it or go
 * on to the private conversation list. When launched with the "service" extra set, onCreate starts
 * the service and shows the stop button in place of the open-box button. Status updates arrive
 * through a SyncStatusReceiver registered for the privacySyncReceiver action. stopSync is reached
 * from the stop button or from confirming exit; it stops and cancels the service and switches the
 * screen to its cancelled state. Leaving by the back key or the top-bar back goes through
 * confirmExit, which asks first only while the service reports it is running.
 */
package com.velrodex.sms.ui.privacy;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velrodex.common.TopBarActivity2;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.AlertDialogBuilder;
import com.velrodex.nextsms.views.RotateView;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sender.StoragePaths;

public class PrivacySyncActivity extends TopBarActivity2 {
    Context context;
    TextView debugText, syncTips;
    private SyncStatusReceiver syncReceiver;
    Button stopButton, pboxButton;
    RotateView statusImage;
    private IntentFilter syncFilter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.privacy_sync);
        // setViewSkin must come before the service branch, because it assigns stopButton and
        // pboxButton, which that branch uses.
        setViewSkin();
        // Only a launch with service=true starts a sync here. Without it, no service is started
        // and the buttons keep the visibility the layout gives them.
        if (getIntent().getBooleanExtra("service", false)) {
            startService(new Intent(context, PrivacySyncService.class));
            stopButton.setVisibility(View.VISIBLE);
            pboxButton.setVisibility(View.GONE);
        }
        // The receiver is created once. onResume and onStop register and unregister that same
        // instance.
        syncFilter = new IntentFilter();
        syncFilter.addAction("android.intent.action.privacySyncReceiver");
        syncReceiver = new SyncStatusReceiver(this);
        registerReceiver(syncReceiver, syncFilter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (syncReceiver != null) {
            registerReceiver(syncReceiver, syncFilter);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (syncReceiver != null) {
            // unregisterReceiver throws if the receiver is not currently registered. The exception
            // is ignored so that onStop cannot fail on it.
            try {
                unregisterReceiver(syncReceiver);
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void setViewSkin() {
        super.setViewSkin();
        setTopBarTitleRes(R.string.privacy_backup_sync_title);
        debugText = (TextView) findViewById(R.id.debug_tv);
        // The debug text is always hidden, and the status icon starts spinning at once, before any
        // sync status arrives.
        debugText.setVisibility(View.GONE);
        syncTips = (TextView) findViewById(R.id.sync_tips);
        syncTips.setTextColor(getColorResource("activity_textview_text_color"));
        statusImage = (RotateView) findViewById(R.id.status_im);
        statusImage.setImageDrawable(getDrawable("ic_pbox_sync_loading"));
        statusImage.startRotate();
        stopButton = (Button) findViewById(R.id.stop_btn);
        pboxButton = (Button) findViewById(R.id.pbox_btn);
        stopButton.setText(R.string.privacy_contact_unsync_title);
        stopButton.setBackgroundDrawable(getDrawable("btn2_bg"));
        stopButton.setTextColor(com.velrodex.sender.SenderUtils.getSkinColor("activity_btn2_text_color"));
        stopButton.setOnClickListener(new StopClickListener(this));
        pboxButton.setText(R.string.privacy_menu_title);
        pboxButton.setBackgroundDrawable(getDrawable("talk_login_bg"));
        pboxButton.setTextColor(com.velrodex.sender.SenderUtils.getSkinColor("talk_login_btn_text_color"));
        pboxButton.setOnClickListener(new OpenBoxClickListener(this));

    }

    /**
     * Ends a sync and shows the cancelled state. The service is stopped and told to cancel, the
     * stop button gives way to the open-box button, and the spinner is replaced by the cancel
     * icon. The activity stays open afterwards.
     */
    final void stopSync() {
        stopService(new Intent(context, PrivacySyncService.class));
        PrivacySyncService.cancel();
        stopButton.setVisibility(View.GONE);
        pboxButton.setVisibility(View.VISIBLE);
        statusImage.clearAnimation();
        statusImage.setImageDrawable(getDrawable("ic_pbox_sync_cancel"));
        syncTips.setText(R.string.privacy_contact_unsync_title);

    }

    @Override
    protected void goBack() {
        confirmExit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key gets the same confirmation as the top-bar back in goBack.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit();
        }

        return false;
    }

    // Leaving while a sync is running asks whether to cancel it first.
    private void confirmExit() {
        // With no sync running there is nothing to cancel, so the screen closes at once. Otherwise
        // Yes calls stopSync, and Cancel leaves the sync running.
        if (!PrivacySyncService.isRunning()) {
            finish();
        } else {
            AlertDialogBuilder builder = new AlertDialogBuilder(this);
            builder.setTitleRes(R.string.privacy_sync_syncing);
            builder.setMessageRes(R.string.privacy_sync_syncing_cancle_message);
            builder.setPositiveButton(R.string.yes, new ExitConfirmClickListener(this));
            builder.setNegativeButton(R.string.cancel, null);
            builder.show();
        }
    }

    static class StopClickListener implements View.OnClickListener {
        StopClickListener(PrivacySyncActivity activity) {
            this.activity = activity;
        }

        final PrivacySyncActivity activity;

        @Override
        public void onClick(View view) {
            // Asks before cancelling. stopSync runs only if the user confirms through ConfirmStopClickListener.
            SenderUtils.showConfirmDialog(this.activity.context, this.activity.getString(R.string.privacy_contact_unsync_title),
                    this.activity.getString(R.string.privacy_sync_syncing_cancle_message), new ConfirmStopClickListener(this));
        }

        static class ConfirmStopClickListener
                implements DialogInterface.OnClickListener
        {
            final StopClickListener outer;

            ConfirmStopClickListener(StopClickListener outer)
            {
                this.outer = outer;
            }

            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                this.outer.activity.stopSync();
            }
        }
    }

    /**
     * Opens the private conversation list unless PrivacyConversationList.getInstance() reports
     * that one already exists, then closes this screen in either case.
     */
    static class OpenBoxClickListener implements View.OnClickListener {
        OpenBoxClickListener(PrivacySyncActivity activity) {
            this.activity = activity;
        }

        final PrivacySyncActivity activity;

        @Override
        public void onClick(View view) {
            if (PrivacyConversationList.getInstance() == null) {
                // Reuses this screen's own intent with only its component changed, so any extras
                // it holds go along to PrivacyConversationList.
                this.activity.startActivity(this.activity.getIntent().setComponent(
                        new ComponentName(StoragePaths.getAppPackageName(), PrivacyConversationList.class.getName())));
            }
            this.activity.finish();
        }
    }

    /**
     * Yes handler of the exit dialog. It stops the sync but does not finish, so the user stays on
     * the cancelled screen.
     */
    static class ExitConfirmClickListener
            implements DialogInterface.OnClickListener
    {
        final PrivacySyncActivity activity;

        ExitConfirmClickListener(PrivacySyncActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int whichButton)
        {
            this.activity.stopSync();
        }
    }
}
