/*
 * Shows the notification step of the privacy setup guide and saves each notification option to
 * SenderConfig as soon as it changes. onCreate inflates the layout, then setViewSkin finds the
 * views, loads every checkbox from SenderConfig and attaches one small listener class per control.
 * Each listener keeps a reference to this activity and reads its fields at click time.
 * updateViewState then enables or dims the custom title and message rows from the hidden-content
 * box, and HiddenContentCheckClickListener repeats that rule whenever the box changes. The Next
 * button passes the "forward" flag from the launching intent on to PrivacySettingBackupActivity
 * and closes this screen.
 */
package com.velrodex.sms.ui.privacy;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrodex.common.TopBarActivity2;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.AlertDialogBuilder;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;

public class PrivacySettingNtfActivity extends TopBarActivity2 {
    /**
     * Set to this activity in onCreate. The listener classes use it as the Context for
     * SenderConfig reads and writes and for building dialogs.
     */
    Context context;
    private Intent intent;
    /**
     * Copied from the launching intent's "forward" extra in updateViewState, and true when that
     * extra is absent. NextClickListener passes it on unchanged.
     */
    boolean forward;
    private TextView lockTitle, ntfTitle, backupTitle;
    CheckBox ntfCheck, hiddenNtfCheck, popupCheck, screenOnCheck;
    LinearLayout ntfTitleLayout, ntfMsgLayout;
    TextView ntfTitleTitle, ntfTitleSummary, ntfMsgTitle, ntfMsgSummary;
    private Button nextButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_guide_ntf);
        context = this;
        // setViewSkin must run after setContentView, because every findViewById in it looks up the
        // inflated layout.
        setViewSkin();
        // Must run after setViewSkin. It reads hiddenNtfCheck, which is only assigned and loaded
        // with the stored value inside setViewSkin; called earlier, it would throw
        // NullPointerException.
        updateViewState();
    }

    @Override
    protected void setViewSkin() {
        super.setViewSkin();
        setTopBarTitleRes(R.string.privacy_guide_title);
        lockTitle = (TextView) findViewById(R.id.lock_title);
        lockTitle.setText(R.string.privacy_guide_lock_title);
        lockTitle.setTextColor(getColorResource("activity_textview_text_color"));
        // The color set just before is replaced at once by the same colors at alpha 80 of 255,
        // about 31% opacity, so the steps other than the current one look dimmed.
        lockTitle.setTextColor(lockTitle.getTextColors().withAlpha(80));
        ntfTitle = (TextView) findViewById(R.id.ntf_title);
        ntfTitle.setText(R.string.global_notificaiton);
        // The notification step is the current one, so it alone gets the step-now color and a
        // one-pixel downward shadow instead of the dimmed look.
        ntfTitle.setTextColor(getResources().getColor(R.color.privacy_guide_step_now_text_color));
        ntfTitle.setShadowLayer(1.0F, 0.0F, 1.0F, getColorResource("privacy_guide_step_now_text_shadow_color"));
        backupTitle = (TextView) findViewById(R.id.backup_title);
        backupTitle.setText(R.string.velrodex_backup);
        backupTitle.setTextColor(getColorResource("activity_textview_text_color"));
        backupTitle.setTextColor(backupTitle.getTextColors().withAlpha(80));

        ((TextView) findViewById(R.id.ntf_t)).setText(R.string.pref_title_notification_enabled);
        ((TextView) findViewById(R.id.ntf_s)).setText(R.string.pref_summary_notification_enabled);
        ntfCheck = (CheckBox) findViewById(R.id.ntf_ck);
        ntfCheck.setButtonDrawable(getDrawable("btn_check"));
        // Each checkbox starts from the stored setting, so reopening the guide shows earlier
        // choices rather than defaults.
        ntfCheck.setChecked(com.velrodex.sender.SenderConfig.isNotificationEnabled(context, null));
        // Settings are saved on each click, not on Next, so leaving the screen any other way still
        // keeps every change already made.
        ntfCheck.setOnClickListener(new NotificationCheckClickListener(this));

        ((TextView) findViewById(R.id.ntf_popup_t)).setText(R.string.privacy_popup_enable_title);
        ((TextView) findViewById(R.id.ntf_popup_s)).setText(R.string.privacy_popup_enable_summary);
        popupCheck = (CheckBox) findViewById(R.id.popup_ck);
        popupCheck.setButtonDrawable(getDrawable("btn_check"));
        popupCheck.setChecked(com.velrodex.sender.SenderConfig.isPrivacyPopupEnabled(context, null));
        popupCheck.setOnClickListener(new PopupCheckClickListener(this));

        ((TextView) findViewById(R.id.ntf_screen_t)).setText(R.string.notif_screenon_title);
        ((TextView) findViewById(R.id.ntf_screen_s)).setText(R.string.notif_screenon_summary);
        screenOnCheck = (CheckBox) findViewById(R.id.screenon_ck);
        screenOnCheck.setButtonDrawable(getDrawable("btn_check"));
        screenOnCheck.setChecked(com.velrodex.sender.SenderConfig.isScreenOnEnabled(context));
        screenOnCheck.setOnClickListener(new ScreenOnCheckClickListener(this));

        ntfTitleLayout = (LinearLayout) findViewById(R.id.ntf_title_ll);
        // Tapping these rows opens the edit dialogs. While hidden content is off the rows are
        // disabled, so taps on them do nothing.
        ntfTitleLayout.setOnClickListener(new EditTitleClickListener(this));
        ntfMsgLayout = (LinearLayout) findViewById(R.id.ntf_msg_ll);
        ntfMsgLayout.setOnClickListener(new EditMessageClickListener(this));
        ntfTitleTitle = (TextView) findViewById(R.id.ntf_title_title);
        ntfTitleTitle.setText(R.string.privacy_notification_title_title);
        ntfTitleSummary = (TextView) findViewById(R.id.ntf_title_summary);
        ntfTitleSummary.setText(R.string.privacy_notification_title_summary);
        ntfMsgTitle = (TextView) findViewById(R.id.ntf_msg_title);
        ntfMsgTitle.setText(R.string.privacy_notification_message_title);
        ntfMsgSummary = (TextView) findViewById(R.id.ntf_msg_summary);
        ntfMsgSummary.setText(R.string.privacy_notification_message_summary);

        ((TextView) findViewById(R.id.ntf_hidden_t)).setText(R.string.privacy_hidden_content_title);
        ((TextView) findViewById(R.id.ntf_hidden_s)).setText(R.string.privacy_hidden_content_summary);
        hiddenNtfCheck = (CheckBox) findViewById(R.id.hidden_ntf_ck);
        hiddenNtfCheck.setButtonDrawable(getDrawable("btn_check"));
        // This loaded value is what updateViewState uses right after to enable or dim the title
        // and message rows.
        hiddenNtfCheck.setChecked(com.velrodex.sender.SenderConfig.isHiddenContentEnabled(context, null));
        hiddenNtfCheck.setOnClickListener(new HiddenContentCheckClickListener(this));

        nextButton = (Button) findViewById(R.id.next_btn);
        nextButton.setBackgroundDrawable(getDrawable("talk_login_bg"));
        nextButton.setText(R.string.button_next);
        nextButton.setTextColor(com.velrodex.sender.SenderUtils.getSkinColor("talk_login_btn_text_color"));
        nextButton.setOnClickListener(new NextClickListener(this));
    }

    // The custom title/message rows are only usable while hidden content is on.
    private void updateViewState() {
        // Also records the forward flag here, since this method is called once from onCreate.
        intent = getIntent();
        forward = intent.getBooleanExtra("forward", true);
        // Alpha 255 restores the rows; alpha 80 of 255 keeps their colors at about 31% opacity.
        // HiddenContentCheckClickListener applies the same two branches, so a change to one must
        // be made in both.
        if (hiddenNtfCheck.isChecked()) {
            ntfTitleLayout.setEnabled(true);
            ntfMsgLayout.setEnabled(true);
            ntfTitleTitle.setTextColor(ntfTitleTitle.getTextColors().withAlpha(255));
            ntfTitleSummary.setTextColor(ntfTitleSummary.getTextColors().withAlpha(255));
            ntfMsgTitle.setTextColor(ntfMsgTitle.getTextColors().withAlpha(255));
            ntfMsgSummary.setTextColor(ntfMsgSummary.getTextColors().withAlpha(255));
        } else {
            ntfTitleLayout.setEnabled(false);
            ntfMsgLayout.setEnabled(false);
            ntfTitleTitle.setTextColor(ntfTitleTitle.getTextColors().withAlpha(80));
            ntfTitleSummary.setTextColor(ntfTitleSummary.getTextColors().withAlpha(80));
            ntfMsgTitle.setTextColor(ntfMsgTitle.getTextColors().withAlpha(80));
            ntfMsgSummary.setTextColor(ntfMsgSummary.getTextColors().withAlpha(80));
        }
    }

    /**
     * Writes the notification on/off setting. A CheckBox toggles itself before calling its click
     * listener, so isChecked here is already the new state; for example, tapping an unchecked box
     * stores true.
     */
    static class NotificationCheckClickListener implements View.OnClickListener {
        NotificationCheckClickListener(PrivacySettingNtfActivity activity) {
            this.activity = activity;
        }

        final PrivacySettingNtfActivity activity;

        @Override
        public void onClick(View view) {
            SenderConfig.setNotificationEnabled(activity.context, activity.ntfCheck.isChecked());
        }
    }

    /**
     * Stores the popup setting from the box's new checked state, the same way as
     * NotificationCheckClickListener.
     */
    static class PopupCheckClickListener implements View.OnClickListener {
        PopupCheckClickListener(PrivacySettingNtfActivity activity) {
            this.activity = activity;
        }

        final PrivacySettingNtfActivity activity;

        @Override
        public void onClick(View view) {
            SenderConfig.setPrivacyPopupEnabled(activity.context, activity.popupCheck.isChecked());
        }
    }

    /**
     * Stores the screen-on setting from the box's state after each click.
     */
    static class ScreenOnCheckClickListener implements View.OnClickListener {
        ScreenOnCheckClickListener(PrivacySettingNtfActivity activity) {
            this.activity = activity;
        }

        final PrivacySettingNtfActivity activity;

        @Override
        public void onClick(View view) {
            SenderConfig.setScreenOnEnabled(activity.context, activity.screenOnCheck.isChecked());
        }
    }

    /**
     * Opens a dialog to edit the privacy notification title. A new EditText is made on every click
     * and filled from the stored title through SenderUtils.toDisplayText, so text from a cancelled
     * edit does not carry over to the next open.
     */
    static class EditTitleClickListener implements View.OnClickListener {
        EditTitleClickListener(PrivacySettingNtfActivity activity) {
            this.activity = activity;
        }

        final PrivacySettingNtfActivity activity;

        @Override
        public void onClick(View view) {
            final EditText input = new EditText(this.activity.context);
            input.setText(SenderUtils.toDisplayText(SenderConfig.getPrivacyNotificationTitle(this.activity.context, null)));
            AlertDialogBuilder builder = new AlertDialogBuilder(this.activity.context);
            builder.setTitle(this.activity.getString(R.string.privacy_notification_title_title));
            builder.setView(input);
            // OK saves through SaveTitleClickListener, which holds this input. Cancel has no
            // listener, so it only closes the dialog and writes nothing.
            builder.setPositiveButton(android.R.string.ok, new SaveTitleClickListener(this, input));
            builder.setNegativeButton(android.R.string.cancel, null);
            builder.show();
        }

        /**
         * Positive-button handler for the title dialog. It holds the same EditText the dialog
         * shows, so it saves the text of that dialog and not of any other.
         */
        static class SaveTitleClickListener implements DialogInterface.OnClickListener {
            final EditTitleClickListener outer;
            final EditText input;

            SaveTitleClickListener(EditTitleClickListener outer,
                    EditText input) {
                this.outer = outer;
                this.input = input;
            }

            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // Saves the field's text exactly as typed, with no trimming; an empty field is
                // passed on as an empty string.
                SenderConfig.setPrivacyNotificationTitle(this.outer.activity.context, this.input.getText().toString());
            }
        }
    }

    /**
     * Same flow as EditTitleClickListener, but for the notification message: a fresh field filled
     * from the stored message on each open, saved only on OK.
     */
    static class EditMessageClickListener implements View.OnClickListener {
        EditMessageClickListener(PrivacySettingNtfActivity activity) {
            this.activity = activity;
        }

        final PrivacySettingNtfActivity activity;

        @Override
        public void onClick(View view) {
            final EditText input = new EditText(this.activity.context);
            input.setText(SenderUtils.toDisplayText(SenderConfig.getPrivacyNotificationMessage(this.activity.context, null)));
            AlertDialogBuilder builder = new AlertDialogBuilder(this.activity.context);
            builder.setTitle(this.activity.getString(R.string.privacy_notification_title_title));
            builder.setView(input);
            // Only OK writes the setting, through SaveMessageClickListener. The negative button
            // only dismisses the dialog.
            builder.setPositiveButton(android.R.string.ok, new SaveMessageClickListener(this, input));
            builder.setNegativeButton(17039360, null);
            builder.show();
        }

        /**
         * Positive-button handler that writes the edited message. It keeps the dialog's own
         * EditText, so each open saves the field it showed.
         */
        static class SaveMessageClickListener
                implements DialogInterface.OnClickListener
        {
            final EditMessageClickListener outer;
            final EditText input;

            SaveMessageClickListener(EditMessageClickListener outer, EditText input)
            {
                this.outer = outer;
                this.input = input;
            }
            
            @Override
            public void onClick(DialogInterface dialog, int whichButton)
            {
                // The text is stored as typed, with no trimming or checks, even when empty.
                SenderConfig.setPrivacyNotificationMessage(this.outer.activity.context, this.input.getText().toString());
            }
        }
    }

    /**
     * Applies the hidden-content rule to the title and message rows right away, then stores the
     * box's new state.
     */
    static class HiddenContentCheckClickListener implements View.OnClickListener {
        HiddenContentCheckClickListener(PrivacySettingNtfActivity activity) {
            this.activity = activity;
        }

        final PrivacySettingNtfActivity activity;

        @Override
        public void onClick(View view) {
            // For example, unchecking the box disables both rows and sets their four text views to
            // alpha 80 before false is saved.
            if (this.activity.hiddenNtfCheck.isChecked()) {
                this.activity.ntfTitleLayout.setEnabled(true);
                this.activity.ntfMsgLayout.setEnabled(true);
                this.activity.ntfTitleTitle.setTextColor(this.activity.ntfTitleTitle.getTextColors().withAlpha(255));
                this.activity.ntfTitleSummary.setTextColor(this.activity.ntfTitleSummary.getTextColors().withAlpha(255));
                this.activity.ntfMsgTitle.setTextColor(this.activity.ntfMsgTitle.getTextColors().withAlpha(255));
                this.activity.ntfMsgSummary.setTextColor(this.activity.ntfMsgSummary.getTextColors().withAlpha(255));
            } else {
                this.activity.ntfTitleLayout.setEnabled(false);
                this.activity.ntfMsgLayout.setEnabled(false);
                this.activity.ntfTitleTitle.setTextColor(this.activity.ntfTitleTitle.getTextColors().withAlpha(80));
                this.activity.ntfTitleSummary.setTextColor(this.activity.ntfTitleSummary.getTextColors().withAlpha(80));
                this.activity.ntfMsgTitle.setTextColor(this.activity.ntfMsgTitle.getTextColors().withAlpha(80));
                this.activity.ntfMsgSummary.setTextColor(this.activity.ntfMsgSummary.getTextColors().withAlpha(80));
            }
            // The stored value sets the rows' starting state the next time this screen is created,
            // through updateViewState.
            SenderConfig.setHiddenContentEnabled(this.activity.context, this.activity.hiddenNtfCheck.isChecked());
        }
    }

    /**
     * Moves the guide on to the backup step and forwards the flag this screen received.
     */
    static class NextClickListener implements View.OnClickListener {
        NextClickListener(PrivacySettingNtfActivity activity) {
            this.activity = activity;
        }

        final PrivacySettingNtfActivity activity;

        @Override
        public void onClick(View view) {
            this.activity.startActivity(
                    new Intent(this.activity.context, PrivacySettingBackupActivity.class).putExtra("forward", this.activity.forward));
            // Finishing removes this step, so going back from the backup step does not return
            // here.
            this.activity.finish();
        }
    }

}
