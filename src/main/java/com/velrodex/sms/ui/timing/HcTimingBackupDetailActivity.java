/*
 * Shows one scheduled backup passed in the launching intent and lets the user restore chosen parts
 * of it, run a delete task on it, or stop a restore already in progress. setViewSkin binds views
 * and listeners once from onCreate, while init re-reads the backup on every onResume, shows rows
 * only for the record types it holds, and picks between the restore/delete buttons and a stop
 * button from the static state of HcTimingBackupService. The restore button writes the checked
 * types into the backup's note, showRestoreDialog turns that note into a summary with a clean or
 * merge choice, and startRestore hands the backup to the service. A receiver for the
 * timingRestoreReceiver action is registered in onCreate and onResume and unregistered in onPause.
 */
package com.velrodex.sms.ui.timing;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrodex.common.TopBarActivity2;
import com.velrodex.nextsms.R;
import com.velrodex.sms.SmsMmsHelper;
import com.velrodex.sms.model.CloudBackup;
import com.velrodex.sms.model.TimingBackup;
import com.velrodex.sms.transaction.HcTimingBackupService;
import com.velrodex.sms.util.StringUtils2;
import com.velrodex.sender.SenderUtils;
import com.velrodex.nextsms.dialog.AlertDialogBuilder;

import java.util.List;

public class HcTimingBackupDetailActivity extends TopBarActivity2 {

    /**
     * Set to this activity in onCreate; the anonymous listeners use it to build dialogs and format
     * dates.
     */
    Context context;
    private final SharedPreferences prefs = SenderUtils.getDefaultSharedPreferences(context);
    /**
     * Read once when the activity object is constructed; used only to format the backup date in
     * the restore confirmation dialog.
     */
    private final String dateFormat = prefs.getString(
            "pkey_date_format", "default");

    /**
     * Loaded from the "bt" intent extra in init. The restore button overwrites its note with the
     * checked types, and showRestoreDialog sets each record's checked flag, before the same object
     * is sent to the service.
     */
    TimingBackup backupItem;
    String backupTitle;

    private ImageView osIcon;
    private TextView dateView;
    private TextView fileSizeView;

    LinearLayout settingsLayout;
    LinearLayout smsLayout;
    LinearLayout mmsLayout;

    private ImageView settingsIcon;
    CheckBox settingsCheck;
    private TextView settingsSizeView;

    private ImageView smsIcon;
    CheckBox smsCheck;
    private TextView smsSizeView;

    private ImageView mmsIcon;
    CheckBox mmsCheck;
    private TextView mmsSizeView;

    Button deleteButton;
    Button restoreButton;
    Button stopButton;

    private RestoreProgressReceiver restoreReceiver;

    private IntentFilter filter;

    boolean restoring = false;
    boolean running = false;

    /**
     * Last restore percentage shown on the stop button; 0 means no percentage is appended, and
     * startRestore resets it to 1.
     */
    double progress = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.backup_timing_detail);
        setViewSkin();
        // The receiver gets this activity so it can update the screen from progress broadcasts.
        restoreReceiver = new RestoreProgressReceiver(this);
        filter = new IntentFilter();
        filter.addAction("android.intent.action.timingRestoreReceiver");
        registerReceiver(restoreReceiver, filter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The receiver is unregistered whenever the activity pauses and registered again in
        // onResume.
        if (restoreReceiver != null)
            unregisterReceiver(restoreReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (restoreReceiver != null)
            registerReceiver(restoreReceiver, filter);
        // init runs on every resume, so returning to the screen re-reads the intent and the
        // service's running state.
        init();
    }

    @Override
    protected void setViewSkin() {
        super.setViewSkin();
        setTopBarTitle(getString(R.string.timing_detail_title));

        ((TextView) findViewById(R.id.backup_service_detail_title_tv)).setTextColor(SenderUtils
                .getSkinColor("activity_textview_text_color"));
        osIcon = (ImageView) findViewById(R.id.backup_os);
        dateView = (TextView) findViewById(R.id.backup_date);
        fileSizeView = (TextView) findViewById(R.id.backup_filesize);

        settingsLayout = (LinearLayout) findViewById(R.id.settings_ll);
        smsLayout = (LinearLayout) findViewById(R.id.sms_ll);
        mmsLayout = (LinearLayout) findViewById(R.id.mms_ll);

        settingsIcon = (ImageView) findViewById(R.id.settings_iv);
        settingsIcon.setBackgroundDrawable(getDrawable("ic_newbackup_settings_selected"));
        settingsCheck = (CheckBox) findViewById(R.id.settings_ck);
        settingsSizeView = (TextView) findViewById(R.id.settings_size_tv);
        settingsCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking any box enables restore; unchecking disables it only if no other
                // visible row is still checked. For example, with settings and SMS both checked,
                // unchecking SMS leaves restore enabled.
                if (isChecked) {
                    restoreButton.setEnabled(true);
                } else {
                    boolean state = (smsLayout.getVisibility() == View.VISIBLE && smsCheck
                            .isChecked())
                            || (mmsLayout.getVisibility() == View.VISIBLE && mmsCheck.isChecked());
                    if (!state) {
                        restoreButton.setEnabled(false);
                    }
                }
            }
        });

        smsIcon = (ImageView) findViewById(R.id.sms_iv);
        smsIcon.setBackgroundDrawable(getDrawable("ic_newbackup_sms_selected"));
        smsCheck = (CheckBox) findViewById(R.id.sms_ck);
        smsSizeView = (TextView) findViewById(R.id.sms_size_tv);
        smsCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    restoreButton.setEnabled(true);
                } else {
                    // Only rows whose layout is visible count, so a checked box in a hidden row
                    // cannot keep restore enabled.
                    boolean state = (settingsLayout.getVisibility() == View.VISIBLE && settingsCheck
                            .isChecked())
                            || (mmsLayout.getVisibility() == View.VISIBLE && mmsCheck.isChecked());
                    if (!state) {
                        restoreButton.setEnabled(false);
                    }
                }
            }
        });

        mmsIcon = (ImageView) findViewById(R.id.mms_iv);
        mmsIcon.setBackgroundDrawable(getDrawable("ic_newbackup_mms_selected"));
        mmsCheck = (CheckBox) findViewById(R.id.mms_ck);
        mmsSizeView = (TextView) findViewById(R.id.mms_size_tv);
        mmsCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    restoreButton.setEnabled(true);
                } else {
                    boolean state = (smsLayout.getVisibility() == View.VISIBLE && smsCheck
                            .isChecked())
                            || (settingsLayout.getVisibility() == View.VISIBLE && settingsCheck
                                    .isChecked());
                    if (!state) {
                        restoreButton.setEnabled(false);
                        restoreButton.setBackgroundDrawable(getDrawable("btn3_bg"));
                    }
                }
            }
        });

        deleteButton = (Button) findViewById(R.id.delete_backup_btn);
        deleteButton.setBackgroundDrawable(getDrawable("btn2_bg"));
        deleteButton.setTextColor(SenderUtils.getSkinColor("activity_btn2_text_color"));
        deleteButton.setText(getString(R.string.delete));
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for confirmation first; cancelling closes the dialog and nothing runs.
                AlertDialogBuilder builder = new AlertDialogBuilder(context);
                builder.setIcon(android.R.drawable.ic_dialog_alert);
                builder.setTitle(R.string.confirm_dialog_title);
                builder.setMessage(R.string.pref_popup_delete_dialog_text);
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The task is given the backup's timing UUID as its only argument.
                        new RestoreAsyncTask(HcTimingBackupDetailActivity.this)
                                .execute(new String[] {backupItem.getTimingUuid()});
                    }
                });
                builder.setNegativeButton(android.R.string.cancel, null);
                builder.show();
            }
        });

        restoreButton = (Button) findViewById(R.id.restore_backup_btn);

        restoreButton.setBackgroundDrawable(getDrawable("btn3_bg"));
        restoreButton.setTextColor(SenderUtils.getSkinColor("activity_btn3_text_color"));
        restoreButton.setText(getString(R.string.restore_dialog_restore_btn_title));
        restoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selected backup types, comma separated
                String option = "";
                if (settingsCheck.isChecked())
                    option = option + "1,";
                if (smsCheck.isChecked())
                    option = option + "2,";
                if (mmsCheck.isChecked())
                    option = option + "4";
                // The note carries the selection into showRestoreDialog, which matches record
                // types against it by substring.
                backupItem.setNote(option);
                showRestoreDialog(backupItem);
            }
        });

        stopButton = (Button) findViewById(R.id.stop_backup_btn);
        stopButton.setBackgroundDrawable(getDrawable("btn2_bg"));
        stopButton.setTextColor(SenderUtils.getSkinColor("activity_btn2_text_color"));
        stopButton.setText(getString(R.string.cancel));
        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stopping also asks for confirmation before the service is touched.
                confirmStopRestore(backupItem);
            }
        });

    }

    private void init() {

        // Read again on every resume; if the extra is missing, nothing below runs and the views
        // keep their current state.
        backupItem = (TimingBackup) getIntent().getSerializableExtra("bt");
        if (backupItem != null) {
            List backupRecords = backupItem.getBrs();

            ((TextView) findViewById(R.id.topbar_title)).setText(backupItem.getTimingName());
            // Value 1 shows the Android icon and 24, 25 and 26 show the Apple icon; any other
            // value leaves the icon unchanged.
            switch (backupItem.getTimingOs()) {
                case 1:
                    osIcon.setImageResource(R.drawable.ic_backup_android);
                    break;
                case 24:
                    osIcon.setImageResource(R.drawable.ic_backup_apple);
                    break;
                case 25:
                    osIcon.setImageResource(R.drawable.ic_backup_apple);
                    break;
                case 26:
                    osIcon.setImageResource(R.drawable.ic_backup_apple);
                    break;
            }

            // The stored timestamp is scaled by 1000, so it is treated as seconds and formatted as
            // milliseconds.
            dateView.setText(SenderUtils.formatTimestamp(context, backupItem
                    .getSaveTimestamp().longValue() * 1000L));
            fileSizeView.setText(SenderUtils.formatFileSize(""
                    + backupItem.getSize()));

            // Each record of type 1, 2 or 4 makes its row visible and shows its size in
            // parentheses; records of any other type are ignored.
            for (int i = 0; i < backupRecords.size(); i++) {
                CloudBackup record = (CloudBackup) backupRecords.get(i);
                int recordType = record.getBackupType();

                if (recordType == 1) {
                    settingsLayout.setVisibility(View.VISIBLE);
                    settingsSizeView.setText("("
                            + SenderUtils.formatFileSize(""
                                    + record.getBackupFileSize()) + ")");
                } else if (recordType == 2) {
                    smsLayout.setVisibility(View.VISIBLE);
                    smsSizeView.setText("("
                            + SenderUtils.formatFileSize(""
                                    + record.getBackupFileSize()) + ")");
                } else if (recordType == 4) {
                    mmsLayout.setVisibility(View.VISIBLE);
                    mmsSizeView.setText("("
                            + SenderUtils.formatFileSize(""
                                    + record.getBackupFileSize()) + ")");
                }
            }

            // A restore counts as active only when the service reports running and has a non-empty
            // list of types being restored.
            boolean restoreStatus = HcTimingBackupService.isRunning3();
            String restoreTypes = HcTimingBackupService.getBackupTypes();
            if (restoreStatus && !(StringUtils2.isEmpty(restoreTypes))) {
                // Compares this backup's id with the one the service is working on; only that
                // backup gets the stop button with progress.
                if (backupItem.getId().intValue() == HcTimingBackupService.getTimingConfig().getId().intValue()) {
                    restoreButton.setVisibility(View.GONE);
                    deleteButton.setVisibility(View.GONE);
                    stopButton.setVisibility(View.VISIBLE);

                    progress = HcTimingBackupService.getProgress();
                    // If progress is 0 only the message is shown; otherwise the double is
                    // appended, for example 45 gives "(45.0%)".
                    stopButton
                            .setText(getString(R.string.status_bar_sms_restore_restoring_message)
                                    + ((progress == 0) ? ""
                                            : ("(" + progress + "%)")));
                } else {
                    // Another backup is being restored, so all three buttons are hidden and no
                    // action is offered here.
                    restoreButton.setVisibility(View.GONE);
                    deleteButton.setVisibility(View.GONE);
                    stopButton.setVisibility(View.GONE);
                }

                // Ticks the rows whose type appears in the service's type string, so the screen
                // shows what is being restored. The match is a substring test on the type's
                // decimal text.
                for (int i = 0; i < backupRecords.size(); i++) {
                    if (restoreTypes.contains(((CloudBackup) (backupRecords
                            .get(i))).getBackupType()
                            + "")) {
                        if (((CloudBackup) (backupRecords.get(i)))
                                .getBackupType() == CloudBackup.FLAG_BIT_1) {
                            settingsCheck.setChecked(true);
                        } else if (((CloudBackup) (backupRecords.get(i)))
                                .getBackupType() == CloudBackup.FLAG_BIT_2) {
                            smsCheck.setChecked(true);
                        } else if (((CloudBackup) (backupRecords.get(i)))
                                .getBackupType() == CloudBackup.FLAG_BIT_4) {
                            mmsCheck.setChecked(true);
                        }
                    }
                }
                // Disabling leaves the ticks just set unchanged, so the user sees the selection
                // but cannot edit it.
                setControlsEnabled(false);
            } else {
                stopButton.setVisibility(View.GONE);
                restoreButton.setVisibility(View.VISIBLE);
                deleteButton.setVisibility(View.VISIBLE);

                // All three boxes are enabled here, including rows that stay hidden;
                // setControlsEnabled then ticks only the visible ones.
                settingsCheck.setEnabled(true);
                smsCheck.setEnabled(true);
                mmsCheck.setEnabled(true);
                // Ticking the visible boxes fires their listeners, which enable the restore
                // button.
                setControlsEnabled(true);
            }
        }
    }

    /**
     * Changes only rows whose layout is visible. Enabling also ticks the box, which resets the
     * selection to every available type; disabling leaves each tick as it is.
     */
    final void setControlsEnabled(boolean enabled) {
        if (settingsLayout.getVisibility() == View.VISIBLE) {
            settingsCheck.setEnabled(enabled);
            if (enabled) {
                settingsCheck.setChecked(enabled);
            }
        }

        if (smsLayout.getVisibility() == View.VISIBLE) {
            smsCheck.setEnabled(enabled);
            if (enabled) {
                smsCheck.setChecked(enabled);
            }
        }

        if (mmsLayout.getVisibility() == View.VISIBLE) {
            mmsCheck.setEnabled(enabled);
            if (enabled) {
                mmsCheck.setChecked(enabled);
            }
        }
    }

    /**
     * On OK the screen returns to the idle layout before the service is stopped and cancelled, so
     * the buttons change even while the service is still shutting down.
     */
    private void confirmStopRestore(final TimingBackup bi) {
        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setTitle(R.string.widget_action_menu_title);
        builder.setMessage(R.string.backup_service_dialog_sure_stop_restore);
        final Intent intent = new Intent(this, HcTimingBackupService.class);

        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                stopButton.setVisibility(View.GONE);
                restoreButton.setVisibility(View.VISIBLE);
                deleteButton.setVisibility(View.VISIBLE);
                setControlsEnabled(true);
                HcTimingBackupDetailActivity.this.stopService(intent);
                // Called after stopService so the service's static state is cancelled as well as
                // the running service.
                HcTimingBackupService.cancel();
            }
        });
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.create().show();
    }

    /**
     * Shows a titled message with one OK button that runs the given callback; the callers here
     * pass null.
     */
    final void showAlertDialog(Context dialogContext, String title, String msg,
            android.content.DialogInterface.OnClickListener callback) {
        AlertDialogBuilder builder = new AlertDialogBuilder(dialogContext);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton(android.R.string.ok, callback);
        builder.show();
    }

    /**
     * Types 1, 2 and 3 each show a message whose OK button finishes the activity; msg is used only
     * for type 3. Any other type shows a dialog with just the icon.
     */
    final void showErrorDialog(final int type, String msg) {
        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        builder.setIcon(android.R.drawable.ic_dialog_alert);

        switch (type) {
            case 1:
                builder.setTitle(R.string.no_auth_dialog_title);
                builder.setMessage(R.string.no_auth_dialog_message);
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                break;
            case 2:
                builder.setTitle(R.string.no_internet_alert_title);
                builder.setMessage(R.string.no_internet_alert_message);
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                break;
            case 3:
                builder.setTitle(R.string.no_internet_alert_title);
                builder.setMessage(msg);
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                break;
        }

        builder.create().show();
    }

    /**
     * Checks two preconditions before building the confirmation: something must be selected in the
     * note, and no restore may already be running. Each failure shows a warning and returns
     * without starting anything.
     */
    final void showRestoreDialog(TimingBackup bi) {
        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        boolean restoreStatus = HcTimingBackupService.isRunning3();

        if (StringUtils2.isEmpty(bi.getNote())) {
            showAlertDialog(context, getString(android.R.string.dialog_alert_title),
                    getString(R.string.timing_list_restore_no_selete),
                    null);
        } else if (restoreStatus) {
            showAlertDialog(context, getString(android.R.string.dialog_alert_title),
                    getString(R.string.backup_service_running_message),
                    null);
        } else {
            // The summary lists the backup date and id, then each selected part with its size,
            // then how many SMS and MMS are already on the device.
            builder.setTitle(R.string.restore_dialog_restore_btn_title);
            StringBuffer detail = new StringBuffer();
            boolean hasExit = false;
            if (bi != null) {
                long timestamp = bi.getSaveTimestamp() * 1000L;
                String dateStr = SenderUtils
                        .formatDate(context, timestamp, dateFormat);
                detail.append(getString(R.string.backup_service_detail_backup_date) + ":"
                        + dateStr + "-" + bi.getId() + "\n\n");

                int smsCount = 0;
                int mmsCount = 0;
                // Records whose type appears in the note are marked checked and the rest
                // unchecked, so the object sent to the service carries the selection.
                for (int i = 0; i < bi.getBrs().size(); i++) {
                    CloudBackup br = bi.getBrs().get(i);
                    if (bi.getNote().contains(br.getBackupType() + "")) {
                        bi.getBrs().get(i).setChecked(true);

                        if (br.getBackupType() == CloudBackup.FLAG_BIT_1) {
                            detail.append(getString(R.string.string_backup_settings) + "("
                                    + SenderUtils
                                            .formatFileSize(""
                                                    + br.getBackupFileSize())
                                    + ")\n\n");
                        } else if (br.getBackupType() == CloudBackup.FLAG_BIT_2) {
                            detail.append(getString(R.string.string_sms)
                                    + "("
                                    + SenderUtils
                                            .formatFileSize(""
                                                    + br.getBackupFileSize())
                                    + ")\n\n");
                            // The device's current SMS count is read only when SMS is selected;
                            // any count above zero enables the merge option.
                            smsCount = SmsMmsHelper
                                    .getSmsCount(getApplicationContext());
                            if (smsCount > 0) {
                                hasExit = true;
                            }
                        } else if (br.getBackupType() == CloudBackup.FLAG_BIT_4) {
                            detail.append(getString(R.string.string_mms)
                                    + "("
                                    + SenderUtils
                                            .formatFileSize(""
                                                    + br.getBackupFileSize())
                                    + ")\n\n");
                            // For MMS the inbox count is used to decide whether existing data is
                            // present.
                            mmsCount = SmsMmsHelper
                                    .getMmsInboxCount(getApplicationContext());
                            if (mmsCount > 0) {
                                hasExit = true;
                            }
                        }
                    } else {
                        bi.getBrs().get(i).setChecked(false);
                    }
                }

                // Example: note "2," and 5 SMS on the device give the SMS line with its size, then
                // the current-data label followed by the count template with "%r" replaced by 5
                // and the SMS label.
                if (hasExit) {
                    detail.append(getString(R.string.timing_list_restore_current_datas)
                            + " ");
                    if (smsCount > 0) {
                        detail.append(getString(
                                R.string.status_bar_backup_restore_total_count).replaceAll("%r",
                                smsCount
                                        + "")
                                + " " + getString(R.string.string_sms)
                                + ",");
                    }
                    if (mmsCount > 0) {
                        detail.append(getString(
                                R.string.status_bar_backup_restore_total_count).replaceAll("%r",
                                mmsCount
                                        + "")
                                + " " + getString(R.string.string_mms));
                    }
                }
            }

            builder.setMessage(detail.toString());
            // Clean restore is always offered; it checks storage first and, if none is available,
            // shows a warning and does not start.
            builder.setPositiveButton(R.string.restore_dialog_clean_btn_title, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (!SenderUtils.isStorageAvailable()) {
                        showAlertDialog(context,
                                getString(android.R.string.dialog_alert_title),
                                getString(R.string.no_storage),
                                null);
                        return;
                    }

                    // 2: clean restore
                    startRestore(2, backupItem);
                }
            });

            // Merge is offered only when the selected SMS or MMS types already have data on the
            // device.
            if (hasExit) {
                builder.setNeutralButton(R.string.restore_dialog_merge_btn_title, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!SenderUtils.isStorageAvailable()) {
                            showAlertDialog(
                                    context,
                                    getString(android.R.string.dialog_alert_title),
                                    getString(R.string.no_storage), null);
                            return;
                        }

                        // 3: merge with existing data
                        startRestore(3, backupItem);
                    }
                });
            }

            builder.setNegativeButton(R.string.cancel, null);
            builder.create().show();
        }

    }

    /**
     * Switches the screen to the restoring layout at once, without waiting for the service, and
     * locks the checkboxes.
     */
    private void startRestore(int status, TimingBackup bi) {
        // Resetting to 1 makes the label read "(1.0%)" right away, since a 0 would hide the
        // percentage.
        progress = 1;
        stopButton.setVisibility(View.VISIBLE);
        restoreButton.setVisibility(View.GONE);
        deleteButton.setVisibility(View.GONE);

        stopButton
                .setText(getString(R.string.status_bar_sms_restore_restoring_message)
                        + ((progress == 0) ? ""
                                : ("(" + progress + "%)")));

        setControlsEnabled(false);
        // The backup is marked enabled before it is sent to the service.
        bi.setEnabled(true);
        Intent intent = new Intent(this, HcTimingBackupService.class);
        // status is 2 for a clean restore or 3 for a merge, as passed in by the dialog buttons.
        intent.putExtra("backup_restore", status);
        intent.putExtra("timing", bi);
        startService(intent);
    }

}
