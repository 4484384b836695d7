/*
 * Shows the backup step of the privacy guide. setViewSkin binds and styles the views, loads the
 * saved values from SenderConfig and wires the listeners. initFromIntent then reads the forward
 * flag and applies the auto-backup enabled state. Sync, external-SD priority and the valid-date
 * choice are saved as soon as they change, but the backup time and its alarm are only committed
 * when the next button is pressed. That button routes to the sync screen or the conversation list,
 * or just marks the guide completed, and then finishes the activity.
 */
package com.velrodex.sms.ui.privacy;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.velrodex.common.TopBarActivity2;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.AlertDialogBuilder;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.transaction.AlarmReceiver;

public class PrivacySettingBackupActivity extends TopBarActivity2 {

	Context context;

	CheckBox syncCheckBox;
	CheckBox autoBackupCheckBox;
	TimePicker backupTimePicker;
	private Button nextButton;

	private TextView lockTitleView;
	private TextView notificationTitleView;

	private TextView backupTitleView;
	private TextView autoBackupTimeView;
	private TextView autoBackupValidView;
	private TextView validSummaryView;
	private LinearLayout validDateLayout;

	private Intent intent;
    boolean forwardMode;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.privacy_guide_backup);
		// Assigned before setViewSkin because the SenderConfig calls and listeners set up there
		// read this field.
		context = this;
		setViewSkin();
		// Must run after setViewSkin, which assigns autoBackupCheckBox and every view that
		// setBackupEnabled touches; in the reverse order those fields would still be null.
		initFromIntent();
	}


	@Override
	protected void setViewSkin() {
		super.setViewSkin();
		setTopBarTitleRes(R.string.privacy_guide_title);
		lockTitleView = (TextView) findViewById(R.id.lock_title);
		lockTitleView.setText(R.string.privacy_guide_lock_title);
		lockTitleView.setTextColor(getColorResource("activity_textview_text_color"));
		// Re-applies the skin color at alpha 80 to dim this finished step's title; the backup
		// title below instead uses the step-now color and a shadow.
		lockTitleView.setTextColor(lockTitleView.getTextColors().withAlpha(80));
		notificationTitleView = (TextView) findViewById(R.id.ntf_title);
		notificationTitleView.setText(R.string.global_notificaiton);
		notificationTitleView.setTextColor(getColorResource("activity_textview_text_color"));
		notificationTitleView.setTextColor(notificationTitleView.getTextColors().withAlpha(80));
		backupTitleView = (TextView) findViewById(R.id.backup_title);
		backupTitleView.setText(R.string.velrodex_backup);

		backupTitleView.setTextColor(getResources().getColor(R.color.privacy_guide_step_now_text_color));
		backupTitleView.setShadowLayer(1, 0, 1,
						getColorResource("privacy_guide_step_now_text_shadow_color"));
		autoBackupTimeView = (TextView) findViewById(R.id.auto_backup_time_tv);
		autoBackupTimeView.setText(R.string.set_time_title);
		autoBackupValidView = (TextView) findViewById(R.id.auto_backup_valid_tv);
		autoBackupValidView.setText(R.string.privacy_guide_auto_backup_time_valid);
		validSummaryView = (TextView) findViewById(R.id.valid_summary);
		validSummaryView.setText(R.string.privacy_guide_auto_backup_time_valid_after_days);
		backupTimePicker = (TimePicker) findViewById(R.id.auto_back_date);
		backupTimePicker.setIs24HourView(DateFormat.is24HourFormat(context));
		// Seeds the picker with the saved time; the picker's value is only written back when next
		// is pressed with auto backup checked.
		backupTimePicker.setCurrentHour(SenderConfig.getAutoBackupHour(context));
		backupTimePicker.setCurrentMinute(SenderConfig.getAutoBackupMinute(context));

		// Holds the stored values that match the entries array by index, so the dialog's which
		// argument selects validDates[which].
		final String[] validDates = getResources().getStringArray(
						R.array.pref_privacy_auto_backup_valid_date_values);
		validDateLayout = (LinearLayout) findViewById(R.id.valid_date_ll);
		validDateLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// Preselects the position of the saved value, or passes -1 when that value is not
				// in the array.
				int selection = indexOfValue(validDates, SenderConfig.getAutoBackupValidDate(context));
				AlertDialogBuilder builder = new AlertDialogBuilder(context);
				builder.setIconResource(android.R.drawable.ic_dialog_alert);
				builder.setTitleResource(R.string.privacy_guide_auto_backup_time_valid);
				builder.setSingleChoice(R.array.pref_privacy_auto_backup_valid_date_entries, selection,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface
																	dialog, int which) {
										SenderConfig.setAutoBackupValidDate(context,
														validDates[which]);
										dialog.dismiss();
									}
								});
				builder.showDialog();
			}
		});

		((TextView) findViewById(R.id.sync_t)).setText(R.string.privacy_backup_sync_title);
		((TextView) findViewById(R.id.sync_s)).setText(R.string.privacy_backup_sync_summary);
		syncCheckBox = (CheckBox) findViewById(R.id.sync_ck);
		syncCheckBox.setButtonDrawable(getDrawable("btn_check"));

		syncCheckBox.setChecked(SenderConfig.isPrivacySyncEnabled(context));

		syncCheckBox.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Persisted at once on each click, unlike the backup time.
				SenderConfig.setPrivacySyncEnabled(context,syncCheckBox.isChecked());
			}
		});


		((TextView) findViewById(R.id.auto_t)).setText(R.string.privacy_auto_backup_title);
		((TextView) findViewById(R.id.auto_s)).setText(R.string.privacy_auto_backup_summary);
		autoBackupCheckBox = (CheckBox) findViewById(R.id.auto_ck);
		autoBackupCheckBox.setButtonDrawable(getDrawable("btn_check"));

		autoBackupCheckBox.setChecked(SenderConfig.isAutoBackupEnabled(context));

		autoBackupCheckBox.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Updates the dimmed state and the stored flag. Unchecking also cancels the alarm,
				// while checking schedules nothing until next is pressed.
				setBackupEnabled(autoBackupCheckBox.isChecked());
				if(!autoBackupCheckBox.isChecked())
				AlarmReceiver.cancelAutoBackupAlarm(getApplicationContext());
			}
		});
		((TextView) findViewById(R.id.backup_path_t)).setText(R.string.privacy_backup_ext_sd_priority_title);
		((TextView) findViewById(R.id.backup_path_s)).setText(R.string.privacy_backup_ext_sd_priority_summary);
		final CheckBox backupPathCheckBox = (CheckBox) findViewById(R.id.backup_path_ck);
		backupPathCheckBox.setButtonDrawable(getDrawable("btn_check"));

		backupPathCheckBox.setChecked(SenderConfig.isBackupExtSdPriority(context));

		backupPathCheckBox.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SenderConfig.setBackupExtSdPriority(context,backupPathCheckBox.isChecked());
			}
		});

		nextButton = (Button) findViewById(R.id.next_btn);
        nextButton.setText(R.string.privacy_menu_title);

        nextButton.setBackgroundDrawable(getDrawable("talk_login_bg"));
        nextButton.setTextColor(SenderUtils.getSkinColor("talk_login_btn_text_color"));
		nextButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Saves the picker time before scheduling so that the alarm uses the new hour and
				// minute.
				if (autoBackupCheckBox.isChecked()) {
					SenderConfig.setAutoBackupHour(context,backupTimePicker.getCurrentHour());
					SenderConfig.setAutoBackupMinute(context,backupTimePicker.getCurrentMinute());
					AlarmReceiver.scheduleAutoBackupAlarm(context);
				}
				SenderConfig.setPrivacyBackupGuideShown(context,true);
				if (syncCheckBox.isChecked()) {
					// When a sync is pending the sync screen opens with service=true, and this
					// path does not set the guide-completed flag.
					if(SenderConfig.isPrivacySyncPending(context)){
						startActivity(new Intent(context, PrivacySyncActivity.class).putExtra(
								"service",true));
					}else if(forwardMode)
						startActivity(new Intent(context, PrivacyConversationList.class));
					else
						SenderConfig.setPrivacyGuideCompleted(context,true);


				} else {
					// Without sync the outcome depends only on forwardMode: open the conversation
					// list, or just mark the guide completed.
					if(forwardMode)
                        startActivity(new Intent(context,PrivacyConversationList.class));
                    else
						SenderConfig.setPrivacyGuideCompleted(context,true);

				}
				// Runs on every path, so this screen is closed once next has been handled.
				finish();
			}
		});

	}


	private void initFromIntent() {
		intent = getIntent();
		// Defaults to true when the extra is absent.
		forwardMode=intent.getBooleanExtra("forward",true);
		// Because setBackupEnabled persists as well as restyles, this also writes the checkbox's
		// current state back through SenderConfig.setAutoBackupEnabled.
		setBackupEnabled(autoBackupCheckBox.isChecked());
	}

	/**
	 * Alpha 255 shows the time and valid-date rows as active and alpha 80 shows them dimmed; the
	 * picker and date row are enabled or disabled to match, and the flag is saved.
	 */
	final void setBackupEnabled(boolean isEnabled) {
		if (isEnabled) {
			autoBackupTimeView.setTextColor(autoBackupTimeView.getTextColors().withAlpha(255));
			backupTimePicker.setEnabled(true);
			autoBackupValidView.setTextColor(autoBackupValidView.getTextColors().withAlpha(255));
			validSummaryView.setTextColor(validSummaryView.getTextColors().withAlpha(255));
			validDateLayout.setEnabled(true);
			SenderConfig.setAutoBackupEnabled(context,true);
		} else {

			backupTimePicker.setEnabled(false);
			autoBackupTimeView.setTextColor(autoBackupTimeView.getTextColors().withAlpha(80));
			autoBackupValidView.setTextColor(autoBackupValidView.getTextColors().withAlpha(80));
			validSummaryView.setTextColor(validSummaryView.getTextColors().withAlpha(80));
			validDateLayout.setEnabled(false);
			SenderConfig.setAutoBackupEnabled(context,false);
		}

	}

	/**
	 * Scans from the end, so duplicate entries yield the last match; for example, values
	 * {"7","30"} with "30" gives 1. A null array, a null value or no match gives -1.
	 */
	public int indexOfValue(String[] values,String value) {
		if (value != null&&values!=null) {
			for (int i = values.length-1; i >=0; i--) {
				if (values[i].equals(value)) {
					return i;
				}
			}
		}
		return -1;
	}

}
