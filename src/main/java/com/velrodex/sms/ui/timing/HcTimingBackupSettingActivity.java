/*
 * Edits and saves a timed backup setup: a notification flag, a Wi-Fi flag, which data to back up
 * (settings, SMS, MMS), a time of day and a repeat cycle. loadSettings fills the widgets from the
 * "timing_backup" preferences. Radio clicks go through setRepeatsType, which picks the repeats for
 * the chosen type and, outside initialization, opens HcTimingScheduleRepeats with request code 2.
 * onActivityResult then takes the chosen repeats back or restores the last confirmed ones.
 * saveSettings schedules the next run, refreshes the alarm and writes the preferences, while the
 * cancel button, the back key and goBack all check hasUnsavedChanges first.
 */
package com.velrodex.sms.ui.timing;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.velrodex.common.AppLogger;
import com.velrodex.common.TopBarActivity2;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.AlertDialogBuilder;
import com.velrodex.nextsms.dialog.AppDialog;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.transaction.AlarmReceiver;
import com.velrodex.sms.ui.HcBackupActivity;
import com.velrodex.sms.ui.schedule.ScheduleManager;
import com.velrodex.sms.util.StringUtils2;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class HcTimingBackupSettingActivity extends TopBarActivity2 {
    /**
     * Preferences file "timing_backup", assigned in loadSettings during onCreate;
     * hasUnsavedChanges and setRepeatsType read it without a null check, so they rely on that
     * having run.
     */
    private SharedPreferences timingPrefs;
    private CheckBox notificationCheckBox;
    private CheckBox wifiCheckBox;
    private ImageView settingsImageView;
    private ImageView smsImageView;
    private ImageView mmsImageView;
    private CheckBox settingsCheckBox;
    private CheckBox smsCheckBox;
    private CheckBox mmsCheckBox;
    private ImageView datetimeImageView;
    TextView datetimeTextView;
    TextView scheduleTextView;
    RadioButton dayRadioButton;
    RadioButton weekRadioButton;
    RadioButton monthRadioButton;
    RadioButton everyRadioButton;
    /**
     * Repeats string for the current repeatsType; "0" is the weekly default used when nothing is
     * saved, and it becomes null when the type changes and no saved repeats apply.
     */
    private String selectedRepeats;
    /**
     * Repeats read from preferences at load; set only when a cycle was saved, and consulted by
     * setRepeatsType when the user returns to the saved type.
     */
    private String savedRepeats;
    /**
     * Expression built by HcBackupActivity.buildCronExpression from type, hour, minute and
     * repeats; setRepeatsType sends it to the repeats screen as the "repeats" extra.
     */
    private String repeatsValue;
    private String defaultSchedule = "";
    /**
     * True while widgets are set from code; setRepeatsType opens the repeats screen only when this
     * is false.
     */
    private boolean isInit;
    Context mContext;
    /**
     * Cycle type as set by the radio handlers: 0 daily, 1 weekly, 2 monthly, 4 every n days;
     * starts weekly.
     */
    int repeatsType = 1;
    /**
     * Time of day for the backup; -1 until loadSettings replaces it with the saved value or the
     * 18:30 default.
     */
    int hour = -1;
    int minute = -1;
    /**
     * Cycle type saved in preferences under "timing_cycle", or -1 when none was saved.
     */
    private int savedRepeatsType = -1;
    /**
     * Last confirmed type, with previousRepeats as its repeats; onActivityResult restores them on
     * cancel, and setRepeatsType reuses previousRepeats when the same type is chosen again.
     */
    int previousRepeatsType = -1;
    private String repeatsText = "";
    String previousRepeats;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        boolean repeatsChanged = false;
        // Request code 2 is the one setRepeatsType uses to launch HcTimingScheduleRepeats.
        if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                // A missing extra falls back to weekly (1); the accepted type and repeats become
                // the new confirmed pair.
                repeatsType = intent.getIntExtra("selected_repeats_type", 1);
                selectedRepeats = intent.getStringExtra("selected_repeats");
                previousRepeatsType = repeatsType;
                previousRepeats = selectedRepeats;
                repeatsChanged = true;
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // On cancel the radio selection returns to the last confirmed type and its
                // repeats.
                // With nothing confirmed yet, it returns to the weekly default shown on start.
                if (previousRepeatsType == -1) {
                    repeatsType = 1;
                    selectedRepeats = "0";
                } else if (repeatsType != previousRepeatsType) {
                    repeatsType = previousRepeatsType;
                    selectedRepeats = previousRepeats;
                }
            }
            // The radio buttons are re-synced with isInit set, so setRepeatsType does not open the
            // repeats screen again right after it returned. After OK the type equals
            // previousRepeatsType, so the returned repeats are kept.
            isInit = true;
            setRepeatsType(repeatsType);
            isInit = false;
            // The bracketed schedule label is rebuilt from the final type and repeats in both the
            // OK and the cancel case.
            repeatsText = HcBackupActivity.buildRepeatText(repeatsType, selectedRepeats);
            scheduleTextView.setText("(" + repeatsText + ")");
            if (repeatsChanged) {
                // The toast shows only when a new choice was accepted, with "%d" in the string
                // resource replaced by the repeats text.
                Toast.makeText(mContext, getString(R.string.timing_setting_datetime_toast).replaceAll("%d", repeatsText),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The layout must be set before setViewSkin looks up views, and loadSettings runs after
        // setViewSkin because it writes into the widgets found there.
        setContentView(R.layout.backup_timing_setting);
        
        mContext = this;

        setViewSkin();
        loadSettings();
    }
    
    @Override
    protected void setViewSkin() {
        super.setViewSkin();
        setTopBarTitle(getString(R.string.timing_setting_title));

        // Each label takes its colour from the skin and its text from resources.
        TextView notificationLabel = (TextView) findViewById(R.id.notification_error_lb);
        notificationLabel.setTextColor(SenderUtils.getSkinColor("activity_textview_text_color"));
        notificationLabel.setText(getString(R.string.timing_setting_notification_run));

        TextView wifiLabel = (TextView) findViewById(R.id.only_wifi_lb);
        wifiLabel.setTextColor(SenderUtils.getSkinColor("activity_textview_text_color"));
        wifiLabel.setText(getString(R.string.timing_setting_only_upder_wifi));

        TextView timeTitleLabel = (TextView) findViewById(R.id.set_time_lb);
        timeTitleLabel.setTextColor(SenderUtils.getSkinColor("activity_textview_text_color"));
        timeTitleLabel.setText(getString(R.string.set_time_title));

        TextView scheduleLabel = (TextView) findViewById(R.id.set_schedule_lb);
        scheduleLabel.setTextColor(SenderUtils.getSkinColor("activity_textview_text_color"));
        scheduleLabel.setText(getString(R.string.timing_setting_schedule_label));

        TextView dailyLabel = (TextView) findViewById(R.id.repeats_daily_lb);
        dailyLabel.setTextColor(SenderUtils.getSkinColor("activity_textview_text_color"));
        dailyLabel.setText(getString(R.string.timing_repeats_daily));

        TextView weeklyLabel = (TextView) findViewById(R.id.repeats_weekly_lb);
        weeklyLabel.setTextColor(SenderUtils.getSkinColor("activity_textview_text_color"));
        weeklyLabel.setText(getString(R.string.timing_repeats_weekly));

        TextView monthlyLabel = (TextView) findViewById(R.id.repeats_monthly_lb);
        monthlyLabel.setTextColor(SenderUtils.getSkinColor("activity_textview_text_color"));
        monthlyLabel.setText(getString(R.string.timing_repeats_monthly));

        TextView everyLabel = (TextView) findViewById(R.id.repeats_every_lb);
        everyLabel.setTextColor(SenderUtils.getSkinColor("activity_textview_text_color"));
        everyLabel.setText(getString(R.string.timing_repeats_every_n_day));

        notificationCheckBox = (CheckBox) findViewById(R.id.ntf_ck);
        wifiCheckBox = (CheckBox) findViewById(R.id.wifi_ck);
        settingsCheckBox = (CheckBox) findViewById(R.id.settings_ck);
        smsCheckBox = (CheckBox) findViewById(R.id.sms_ck);
        mmsCheckBox = (CheckBox) findViewById(R.id.mms_ck);
        
        // Each data-type checkbox refreshes its icon on every change, including changes made from
        // code in loadSettings.
        settingsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateCheckIcons();
            }
        });
        
        smsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateCheckIcons();
            }
        });
        
        mmsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateCheckIcons();
            }
        });

        settingsImageView = (ImageView) findViewById(R.id.setting_iv);
        smsImageView = (ImageView) findViewById(R.id.sms_iv);
        mmsImageView = (ImageView) findViewById(R.id.mms_iv);
        datetimeTextView = (TextView) findViewById(R.id.datetime_tv);
        scheduleTextView = (TextView) findViewById(R.id.schedule_tv);
        
        datetimeTextView.setTextColor(SenderUtils.getSkinColor("backup_new_tab_normal_text_color"));
        scheduleTextView.setTextColor(SenderUtils.getSkinColor("backup_new_tab_normal_text_color"));
        
        dayRadioButton = (RadioButton) findViewById(R.id.timing_day_rb);
        dayRadioButton.setTextColor(SenderUtils.getSkinColor("activity_bottom_textview_text_color"));
        weekRadioButton = (RadioButton) findViewById(R.id.timing_week_rb);
        weekRadioButton.setTextColor(SenderUtils.getSkinColor("activity_bottom_textview_text_color"));
        monthRadioButton = (RadioButton) findViewById(R.id.timing_month_rb);
        monthRadioButton.setTextColor(SenderUtils.getSkinColor("activity_bottom_textview_text_color"));
        everyRadioButton = (RadioButton) findViewById(R.id.timing_every_rb);
        everyRadioButton.setTextColor(SenderUtils.getSkinColor("activity_bottom_textview_text_color"));
        
        // Daily needs no extra repeats, so the label is set here and the pair is confirmed at once
        // as type 0 with null repeats. setRepeatsType never opens the repeats screen for type 0,
        // and since the types now match it keeps previousRepeats, which is null.
        dayRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dayRadioButton.isChecked()) {
                    repeatsType = 0;
                    scheduleTextView.setText("(" + getString(R.string.timing_repeats_daily) + ")");
                    previousRepeatsType = 0;
                    previousRepeats = null;
                    setRepeatsType(repeatsType);
                }
            }
        });
        
        // Weekly, monthly and every-n-days leave the confirmed pair untouched. setRepeatsType
        // opens the repeats screen, and onActivityResult either confirms the new type or rolls the
        // radio back to the old one.
        weekRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (weekRadioButton.isChecked()) {
                    repeatsType = 1;
                    setRepeatsType(repeatsType);
                }
            }
        });
        
        monthRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (monthRadioButton.isChecked()) {
                    repeatsType = 2;
                    setRepeatsType(repeatsType);
                }
            }
        });
        
        everyRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (everyRadioButton.isChecked()) {
                    repeatsType = 4;
                    setRepeatsType(repeatsType);
                }
            }
        });

        datetimeImageView = (ImageView) findViewById(R.id.datetime_iv);
        datetimeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePicker();
            }
        });

        Button saveButton = (Button) findViewById(R.id.save_config);
        saveButton.setTextColor(getColorResource("activity_btn3_text_color"));
        saveButton.setBackgroundDrawable(getDrawable("btn3_bg"));
        saveButton.setText(getString(R.string.confirm_save_button_title));
        // Saving asks for confirmation first; only OK reaches saveSettings.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialogBuilder dialog = new AlertDialogBuilder(mContext);
                dialog.setIcon(android.R.drawable.ic_dialog_alert);
                dialog.setTitle(R.string.widget_action_menu_title);
                dialog.setMessage(getString(R.string.timing_setting_save_message));
                dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        saveSettings();
                    }
                });
                dialog.setNegativeButton(android.R.string.cancel, null);
                dialog.show();
            }
        });

        Button cancelButton = (Button) findViewById(R.id.cancel_btn);
        cancelButton.setTextColor(getColorResource("activity_btn3_text_color"));
        cancelButton.setBackgroundDrawable(getDrawable("btn3_bg"));
        cancelButton.setText(getString(R.string.cancel));
        // The cancel button asks for confirmation only when hasUnsavedChanges finds a difference
        // from preferences; otherwise it finishes with RESULT_CANCELED at once.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasUnsavedChanges()) {
                    confirmCancel();
                } else {
                    setResult(RESULT_CANCELED);
                    finish();
                }
            }
        });
    }
    
    private void loadSettings() {
        timingPrefs = getSharedPreferences("timing_backup", Context.MODE_PRIVATE);
        if (timingPrefs != null) {
            // isInit stays true until the end so the setRepeatsType call below fills the radio
            // buttons without launching the repeats screen.
            isInit = true;
            // Defaults when nothing is stored: notification and SMS on, Wi-Fi only on, settings
            // and MMS off.
            notificationCheckBox.setChecked(timingPrefs.getBoolean("ntf_ck", true));
            wifiCheckBox.setChecked(timingPrefs.getBoolean("wifi_ck", true));
            settingsCheckBox.setChecked(timingPrefs.getBoolean("settings_ck", false));
            smsCheckBox.setChecked(timingPrefs.getBoolean("sms_ck", true));
            mmsCheckBox.setChecked(timingPrefs.getBoolean("mms_ck", false));
            updateCheckIcons();

            // Time defaults to 18:30 when none is stored.
            minute = timingPrefs.getInt("minute", 30);
            hour = timingPrefs.getInt("hour", 18);
            savedRepeatsType = timingPrefs.getInt("timing_cycle", -1);
            // The default expression is weekly at 18:30 with repeats "0", matching the defaults
            // used when no cycle is saved.
            defaultSchedule = HcBackupActivity.buildCronExpression(1, 18, 30, "0");

            if (savedRepeatsType == -1) {
                repeatsType = 1;
                selectedRepeats = "0";
                repeatsValue = defaultSchedule;
            } else {
                // A saved cycle restores its type and repeats, and the expression is rebuilt from
                // the stored preferences.
                repeatsType = savedRepeatsType;
                savedRepeats = timingPrefs.getString("selected_repeats", null);
                selectedRepeats = savedRepeats;
                repeatsValue = HcBackupActivity.buildCronExpressionFromPrefs(timingPrefs);
            }

            // The confirmed type starts as the saved type, so it stays -1 when nothing is saved; a
            // cancelled first visit to the repeats screen then falls back to weekly "0" in
            // onActivityResult.
            previousRepeatsType = savedRepeatsType;
            previousRepeats = selectedRepeats;
            setRepeatsType(repeatsType);

            // Hour and minute are zero-padded to two digits, e.g. hour 8 and minute 5 give "08:05"
            // and the label shows "(08:05)".
            String timeStr;
            if (hour < 10) {
                timeStr = "0" + hour + ":";
            } else {
                timeStr = hour + ":";
            }
            if (minute < 10) {
                timeStr += "0" + minute;
            } else {
                timeStr += minute;
            }
            datetimeTextView.setText("(" + timeStr + ")");

            repeatsText = HcBackupActivity.buildRepeatText(repeatsType, selectedRepeats);
            scheduleTextView.setText("(" + repeatsText + ")");
            isInit = false;
        }
    }

    final boolean hasUnsavedChanges() {
        // Each widget and field is compared with the stored value, using defaults of false, 0 and
        // -1. On a first run with nothing stored, the notification box (shown checked) and the
        // 18:30 time already differ, so leaving asks for confirmation. The Wi-Fi box is not part
        // of the comparison. Repeats count as changed only when a non-empty value is stored and
        // the current one differs.
        String savedSelectedRepeats = timingPrefs.getString("selected_repeats", "");
        return (timingPrefs.getBoolean("ntf_ck", false) != notificationCheckBox.isChecked())
                || (timingPrefs.getBoolean("settings_ck", false) != settingsCheckBox.isChecked())
                || (timingPrefs.getBoolean("sms_ck", false) != smsCheckBox.isChecked())
                || (timingPrefs.getBoolean("mms_ck", false) != mmsCheckBox.isChecked())
                || (timingPrefs.getInt("minute", 0) != minute)
                || (timingPrefs.getInt("hour", 0) != hour)
                || (timingPrefs.getInt("timing_cycle", -1) != repeatsType)
                || (!StringUtils2.isEmpty(savedSelectedRepeats) && !savedSelectedRepeats.equals(selectedRepeats));
    }

    /**
     * Each of the three icons shows the selected or normal drawable to match its checkbox.
     */
    final void updateCheckIcons() {
        if (settingsCheckBox.isChecked()) {
            settingsImageView.setBackgroundDrawable(getDrawable("ic_newbackup_settings_selected"));
        } else {
            settingsImageView.setBackgroundDrawable(getDrawable("ic_newbackup_settings_normal"));
        }
        if (smsCheckBox.isChecked()) {
            smsImageView.setBackgroundDrawable(getDrawable("ic_newbackup_sms_selected"));
        } else {
            smsImageView.setBackgroundDrawable(getDrawable("ic_newbackup_sms_normal"));
        }

        if (mmsCheckBox.isChecked()) {
            mmsImageView.setBackgroundDrawable(getDrawable("ic_newbackup_mms_selected"));
        } else {
            mmsImageView.setBackgroundDrawable(getDrawable("ic_newbackup_mms_normal"));
        }
    }
    
    final void setRepeatsType(int type) {

        // type 4 (every n days) is shown by the fourth radio button
        int typeValue = type;
        // Type 4 maps to index 3 for the switch below, so the fourth radio button represents it.
        if (typeValue == 4) {
            typeValue = 3;
        }

        // When the type differs from the last confirmed one, nothing saved gives weekly "0" and
        // null for other types. With saved repeats, they are reused only when returning to the
        // saved type; any other type gets null. Choosing the confirmed type again keeps its
        // repeats.
        if (previousRepeatsType != type) {
            if (StringUtils2.isEmpty(savedRepeats)) {
                if (typeValue == 1) {
                    selectedRepeats = "0";
                } else {
                    selectedRepeats = null;
                }
            } else {
                if (type != savedRepeatsType) {
                    selectedRepeats = null;
                } else {
                    selectedRepeats = savedRepeats;
                }
            }
        } else {
            selectedRepeats = previousRepeats;
        }

        // The expression uses the original type (4, not 3) together with the current hour and
        // minute.
        repeatsValue = HcBackupActivity.buildCronExpression(type, hour, minute, selectedRepeats);
        // Exactly one radio button is left checked for index 0 to 3; any other value leaves them
        // unchanged.
        switch (typeValue) {
        case 0:
            dayRadioButton.setChecked(true);
            weekRadioButton.setChecked(false);
            monthRadioButton.setChecked(false);
            everyRadioButton.setChecked(false);
            break;
        case 1:
            dayRadioButton.setChecked(false);
            weekRadioButton.setChecked(true);
            monthRadioButton.setChecked(false);
            everyRadioButton.setChecked(false);
            break;
        case 2:
            dayRadioButton.setChecked(false);
            weekRadioButton.setChecked(false);
            monthRadioButton.setChecked(true);
            everyRadioButton.setChecked(false);
            break;
        case 3:
            dayRadioButton.setChecked(false);
            weekRadioButton.setChecked(false);
            monthRadioButton.setChecked(false);
            everyRadioButton.setChecked(true);
            break;
        }
        
        // The repeats screen opens only for user actions and only for non-daily types.
        if (!isInit && type != 0) {   
            // With no time stored yet, the start time is now plus 10 minutes (10 × 60 × 1000 =
            // 600000 ms). Otherwise it is today's date at the current hour and minute fields,
            // seconds cleared; e.g. fields at 07:15 give today 07:15:00.000 even when 18:30 is
            // stored.
            long targetTime = System.currentTimeMillis();
            int settedHour = timingPrefs.getInt("hour", -1);
            int settedMinuts = timingPrefs.getInt("minute", -1);
            if (settedHour == -1 || settedMinuts == -1) {
                targetTime += (60 * 1000) * 10;
            } else {
                Date date = new Date();
                GregorianCalendar gc = new GregorianCalendar();
                // Date.getYear counts from 1900, so 1900 is added back, while the month is already
                // 0-based like Calendar.MONTH.
                gc.set(Calendar.YEAR, date.getYear() + 1900);
                gc.set(Calendar.MONTH, date.getMonth());
                gc.set(Calendar.DATE, date.getDate());
                gc.set(Calendar.HOUR_OF_DAY, hour);
                gc.set(Calendar.MINUTE, minute);
                gc.set(Calendar.SECOND, 0);
                gc.set(Calendar.MILLISECOND, 0);
                targetTime = gc.getTimeInMillis();
            }

            // The screen gets the start time, the cycle type and the expression; its result comes
            // back to onActivityResult under request code 2.
            Intent intent = new Intent(mContext, HcTimingScheduleRepeats.class);
            intent.putExtra("seted_time", targetTime);
            intent.putExtra("repeats_type", type);
            intent.putExtra("repeats", repeatsValue);
            startActivityForResult(intent, 2);
        }
    }

    private AlertDialogBuilder buildDialog(int iconId, int titleId,
            String messageText, DialogInterface.OnClickListener okListener,
            DialogInterface.OnClickListener cancelListener) {
        AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(this.mContext);

        // An icon or title id of -1 selects the default alert icon or the default title.
        if (iconId == -1) {
            alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
        } else {
            alertDialogBuilder.setIcon(iconId);
        }

        if (titleId == -1) {
            alertDialogBuilder.setTitle(R.string.widget_action_menu_title);
        } else {
            alertDialogBuilder.setTitle(titleId);
        }

        // An empty message is left off, the OK button is always present, and a cancel button is
        // added only when a listener is given.
        if (!StringUtils2.isEmpty(messageText)) {
            alertDialogBuilder.setMessage(messageText);
        }

        if (okListener != null) {
            alertDialogBuilder.setPositiveButton(android.R.string.ok, okListener);
        } else {
            alertDialogBuilder.setPositiveButton(android.R.string.ok, null);
        }

        if (cancelListener != null) {
            alertDialogBuilder.setNegativeButton(android.R.string.cancel, cancelListener);
        }

        return alertDialogBuilder;
    }

    final void saveSettings() {
        if (timingPrefs != null) {
            // At least one data type must be checked; otherwise nothing is scheduled or stored and
            // a dialog explains why.
            boolean hasType = settingsCheckBox.isChecked() || smsCheckBox.isChecked() || mmsCheckBox.isChecked();
            if (hasType) {
                AppLogger.logInfo("", "save info---->timing_cycle:" + repeatsType + ",selected_repeats:" + selectedRepeats);
                // The next run time comes from type, time and repeats. The scheduler gets
                // "type@expression" passed through hcautz.getInstance().encrpyt, and the alarm is
                // refreshed after the schedule changes.
                long nextRunTime = HcBackupActivity.computeNextRunTime(repeatsType, hour, minute, selectedRepeats);
                ScheduleManager.scheduleTimingBackup(this.getApplicationContext(), nextRunTime,
                        hcautz.getInstance().encrpyt(repeatsType + "@" + HcBackupActivity.buildCronExpression(repeatsType, hour, minute, selectedRepeats)));
                AlarmReceiver.refreshAlarm(getApplicationContext());
                
                SharedPreferences.Editor editor = timingPrefs.edit();
                // timing_ck is written as true along with every widget value, so hasUnsavedChanges
                // compares against exactly what was saved here.
                editor.putBoolean("timing_ck", true);
                editor.putBoolean("ntf_ck", notificationCheckBox.isChecked());
                editor.putBoolean("wifi_ck", wifiCheckBox.isChecked());
                editor.putBoolean("settings_ck", settingsCheckBox.isChecked());
                editor.putBoolean("sms_ck", smsCheckBox.isChecked());
                editor.putBoolean("mms_ck", mmsCheckBox.isChecked());
                editor.putInt("minute", minute);
                editor.putInt("hour", hour);
                editor.putInt("timing_cycle", repeatsType);
                editor.putString("selected_repeats", selectedRepeats);
                // commit writes synchronously, so the values are stored before RESULT_OK is set
                // and the screen finishes.
                editor.commit();
        
                setResult(RESULT_OK);
                finish();
            } else {
                buildDialog(android.R.drawable.ic_dialog_alert, R.string.widget_action_menu_title,
                        getString(R.string.timing_setting_backup_no_selete), null, null).show();
            }
        }
    }

    final void showTimePicker() {
        AlertDialogBuilder timeSelectPopBuilder = new AlertDialogBuilder(mContext);
        timeSelectPopBuilder.setTitleText(getString(R.string.set_time_title));
        
        // The shared layout holds a date picker and a time picker; the date picker is hidden and
        // only the time is chosen here.
        View content = LayoutInflater.from(mContext).inflate(R.layout.schedule_timeselect, null);
        final DatePicker datepick = (DatePicker) content.findViewById(R.id.date);
        datepick.setVisibility(View.GONE);
        final TimePicker timepick = (TimePicker) content.findViewById(R.id.time);
        
        // A 24-hour view matches the HH:mm label, and the picker starts at the current hour and
        // minute fields.
        timepick.setIs24HourView(true);
        timepick.setCurrentHour(hour);
        timepick.setCurrentMinute(minute);
        
        final AppDialog dialog;
        content.findViewById(R.id.button_bar).setBackgroundDrawable(getDrawable("foot_bg"));
        content.findViewById(R.id.button_bar).setPadding(20, 8, 20, 8);
        long setcls = 0;

        if (setcls > 0) {
            Date clsdate = new Date(setcls);
            datepick.init(clsdate.getYear() + 1900, clsdate.getMonth(), clsdate.getDate(), null);
            timepick.setCurrentHour(clsdate.getHours());
            timepick.setCurrentMinute(clsdate.getMinutes());
        }
        
        Button confirmButton = (Button) content.findViewById(R.id.confirm);
        confirmButton.setBackgroundDrawable(getDrawable("btn3_bg"));
        confirmButton.setTextColor(getColorResource("activity_btn3_text_color"));
        confirmButton.setFocusableInTouchMode(true);
        // Touching the confirm button gives it focus before its click runs; returning false lets
        // the click proceed normally.
        confirmButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.requestFocus();
                return false;
            }
        });
        
        Button cancelButton = (Button) content.findViewById(R.id.cancel);
        cancelButton.setBackgroundDrawable(getDrawable("btn3_bg"));
        cancelButton.setTextColor(getColorResource("activity_btn3_text_color"));
        
        timeSelectPopBuilder.setView(content);
        // The dialog is shown first because the button listeners below close over the final dialog
        // reference that show returns.
        dialog = timeSelectPopBuilder.show();
        
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The hidden date picker's date is combined with the picked time, and hour and
                // minute are read back from that calendar into the activity fields.
                int year = datepick.getYear();
                int month = datepick.getMonth();
                int day = datepick.getDayOfMonth();
                int hour = timepick.getCurrentHour();
                int minute = timepick.getCurrentMinute();
                GregorianCalendar gc_date = new GregorianCalendar();
                gc_date.set(Calendar.YEAR, year);
                gc_date.set(Calendar.MONTH, month);
                gc_date.set(Calendar.DATE, day);
                gc_date.set(Calendar.HOUR_OF_DAY, hour);
                gc_date.set(Calendar.MINUTE, minute);
                gc_date.set(Calendar.SECOND, 0);
                gc_date.set(Calendar.MILLISECOND, 0);
                hour = gc_date.getTime().getHours();
                minute = gc_date.getTime().getMinutes();
                // Only the fields, the time label and a toast change here. Nothing is stored until
                // saveSettings, and repeatsValue is rebuilt with the new time on the next
                // setRepeatsType call.
                HcTimingBackupSettingActivity.this.hour = hour;
                HcTimingBackupSettingActivity.this.minute = minute;
                
                String timeStr;
                if (HcTimingBackupSettingActivity.this.hour < 10) {
                    timeStr = "0" + HcTimingBackupSettingActivity.this.hour + ":";
                } else {
                    timeStr = HcTimingBackupSettingActivity.this.hour + ":";
                }
                if (HcTimingBackupSettingActivity.this.minute < 10) {
                    timeStr += "0" + HcTimingBackupSettingActivity.this.minute;
                } else {
                    timeStr += HcTimingBackupSettingActivity.this.minute;
                }
                datetimeTextView.setText("(" + timeStr + ")");
                Toast.makeText(mContext, getString(R.string.timing_setting_datetime_toast).replaceAll("%d", timeStr), Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
    
    final void confirmCancel() {
        // Confirmation before discarding edits: OK finishes with RESULT_CANCELED, and Cancel
        // closes the dialog and stays on the screen.
        AlertDialogBuilder dialog = new AlertDialogBuilder(mContext);
        dialog.setIcon(android.R.drawable.ic_dialog_alert);
        dialog.setTitle(R.string.widget_action_menu_title);
        dialog.setMessage(getString(R.string.timing_setting_cancle_message));

        dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        dialog.setNegativeButton(android.R.string.cancel, null);
        dialog.show();
    }

    @Override
    protected void goBack() {
        // The top bar's back action follows the same rule as the cancel button.
        if (hasUnsavedChanges()) {
            confirmCancel();
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed (returns true), so the activity finishes only through finish or
        // after confirmation, never through default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (hasUnsavedChanges()) {
                confirmCancel();
            } else {
                setResult(RESULT_CANCELED);
                finish();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
