/*
 * Runs the backup home screen: a manual-backup entry, a scheduled-backup on/off switch with a
 * status summary, and counts and sizes for backup space, which a BackupSpaceTask loads in the
 * background. Schedule state lives in the "timing_backup" SharedPreferences, and the settings
 * screen is opened for result code 503. The suppressCheckListener flag is raised around every
 * programmatic setChecked so the checkbox listener only reacts to user taps. The static helpers
 * turn the saved cycle, hour, minute and repeat values into display text, a five-field cron string
 * and a next-run timestamp.
 */
package com.velrodex.sms.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrodex.common.CronExpression;
import com.velrodex.common.TopBarActivity2;
import com.velrodex.member.service.Speace;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.AlertDialogBuilder;
import com.velrodex.nextsms.dialog.LoadingDialog;
import com.velrodex.providers.DatabaseHelper;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.transaction.AlarmReceiver;
import com.velrodex.sms.ui.schedule.ScheduleManager;
import com.velrodex.sms.ui.timing.HcTimingBackupListActivity;
import com.velrodex.sms.ui.timing.HcTimingBackupSettingActivity;
import com.velrodex.sms.util.StringUtils2;

import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Handles orientation changes itself: it swaps layouts and rebinds every view, so view fields
 * always point at the current layout.
 */
public class HcBackupActivity extends TopBarActivity2 {

	private TextView manualBackupLabel;// 手动备份label
	private TextView manualBackupDesc;
	private ImageView manualBackupIcon;

	private TextView timingBackupLabel;// 自动备份label
	private ImageView timingBackupIcon;
	private TextView settingsCount;
	private TextView smsCount;
	private TextView mmsCount;
	private TextView spacesText;
	Context context;
	private LinearLayout spaceLayout;
	/**
	 * Static so the static helpers can read it; getWeeklyDayName and buildTimingSummary need
	 * onCreate to have run first.
	 */
	private static Resources resources;
	static boolean initialized = true;
	/**
	 * While true, the checkbox listener still refreshes the status text but neither opens the
	 * settings screen nor shows the turn-off confirmation.
	 */
	boolean suppressCheckListener;
	LoadingDialog loadingDialog2;// 加载备份空间的加载框
	CheckBox timingCheckBox;
	private TextView timingStatusText;
	private LinearLayout statusLayout;
	private TextView timingDescText;
	/**
	 * Started by init when no space data exists yet; onStart only starts one if this is still
	 * null, and onDestroy cancels and clears it.
	 */
	BackupSpaceTask loadTask;
	/**
	 * Null until loaded; refreshSpaceInfo shows nothing while it is null, and init starts a load
	 * in that case.
	 */
	Speace backupSpace;// 备份空间

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 501 || requestCode == 503) {
			if (resultCode == Activity.RESULT_OK) {
				// Without suppression, setChecked(true) would reach the listener and open the
				// settings screen again.
				suppressCheckListener = true;
				updateTimingStatus(isTimingEnabled());
				timingCheckBox.setChecked(true);
				suppressCheckListener = false;

				// nexttime toast
				SharedPreferences preferences = getSharedPreferences(
						"timing_backup", Context.MODE_PRIVATE);
				// -1 marks a value that was never saved.
				int hour = preferences.getInt("hour", -1);
				int minute = preferences.getInt("minute", -1);

				int cycle = preferences.getInt("timing_cycle", -1);
				String repeats = preferences.getString("selected_repeats", "");
				long nextRunTime = computeNextRunTime(cycle, hour, minute,
						repeats);
				// replaceAll swaps every "%s" in the localized template for the remaining-time
				// text.
				String toastString = getString(
						R.string.timing_backup_nexttime_toast).replaceAll(
						"%s",
						ComposeLauncher.formatTimeRemaining(context,
								nextRunTime));
				Toast.makeText(context, toastString, Toast.LENGTH_LONG).show();
			} else if (resultCode == Activity.RESULT_CANCELED) {
				suppressCheckListener = true;
				SharedPreferences preferences = getSharedPreferences(
						"timing_backup", Context.MODE_PRIVATE);
				boolean checked = preferences.getBoolean("timing_ck", false);
				// Acts only when the box shows checked but the stored flag is off, meaning the
				// user ticked it and then backed out. Unchecking under suppression skips the
				// confirmation dialog.
				if (timingCheckBox.isChecked() != checked) {
					if (timingCheckBox.isChecked()) {
						timingCheckBox.setChecked(false);
					}
				}
				suppressCheckListener = false;
			}
		}
	}

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.backup);
		setAnalyticsPage(true, "HcBackupActivity");

		
		// resources must be set before init, because the summary built there reads the orientation
		// through it.
		context = this;
		resources = this.getResources();
		initialized = true;
		// setViewSkin binds the views and listeners that init then uses, so this order is
		// required.
		setViewSkin();
		init();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// After onCreate, init has usually started the task already, so the else branch runs;
		// refreshSpaceInfo then does nothing until backupSpace is set.
		if(loadTask == null){
			loadingDialog2 = SenderUtils.showProgressDialog(context, (CharSequence) "", (CharSequence) (getString(R.string.music_loading)+"......"));
			loadTask = new BackupSpaceTask(this);
			loadTask.execute("");
			suppressCheckListener = false;
		}else{
			refreshSpaceInfo();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// setContentView discards the old views. Other orientation values keep the current layout,
		// but views are still rebound below.
		switch (newConfig.orientation) {
		case Configuration.ORIENTATION_LANDSCAPE:
			setContentView(R.layout.backup_horizontal);
			break;
		case Configuration.ORIENTATION_PORTRAIT:
			setContentView(R.layout.backup);
			break;
		}
		initialized = true;
		setViewSkin();
		init();
	}

	@Override
	protected void setViewSkin() {
		super.setViewSkin();
		setTopBarTitleRes(R.string.velrodex_backup);

		// Only landscape passes false here; portrait keeps the base class's top bar.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			updateTopBarBackground(false);
		}
		manualBackupLabel = (TextView) findViewById(R.id.manual_backup_lb);
		manualBackupLabel.setTextColor(SenderUtils.getSkinColor("activity_textview_text_color"));
		manualBackupLabel.setText(getString(R.string.velrodex_manual_backup));
		manualBackupDesc = (TextView) findViewById(R.id.manual_backup_desc_lb);
		manualBackupDesc.setTextColor(SenderUtils.getSkinColor("activity_textview_text_color"));
		manualBackupDesc.setText(getString(R.string.manual_backup_desc));
		manualBackupIcon = (ImageView) findViewById(R.id.mt_backup_iv);
		manualBackupIcon.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				startActivity(new Intent(context, HcManualBackupActivity.class));// 进入手动备份activity
			}
		});
		timingBackupLabel = (TextView) findViewById(R.id.timing_backup_lb);
		timingBackupLabel.setTextColor(SenderUtils.getSkinColor("activity_textview_text_color"));
		timingBackupLabel.setText(getString(R.string.velrodex_timing_backup));
		timingBackupIcon = (ImageView) findViewById(R.id.tb_backup_iv);
		timingBackupIcon.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				startActivity(new Intent(context, HcTimingBackupListActivity.class));
			}
		});
		spaceLayout = (LinearLayout) findViewById(R.id.backup_space_ll);
		spaceLayout.setBackgroundDrawable(getDrawable("talk_pic_foot_bg"));

		settingsCount = (TextView) findViewById(R.id.mb_settings_count);
		settingsCount.setTextColor(SenderUtils.getSkinColor("backup_new_tab_normal_text_color"));
		smsCount = (TextView) findViewById(R.id.mb_sms_count);
		smsCount.setTextColor(SenderUtils.getSkinColor("backup_new_tab_normal_text_color"));
		mmsCount = (TextView) findViewById(R.id.mb_mms_count);
		mmsCount.setTextColor(SenderUtils.getSkinColor("backup_new_tab_normal_text_color"));
		spacesText = (TextView) findViewById(R.id.spaces_tv);
		spacesText.setTextColor(SenderUtils.getSkinColor("list_item_child_text_color"));
		statusLayout = (LinearLayout) findViewById(R.id.status_ll);
		// Tapping the status row opens the settings screen under request 503, the same path as
		// ticking the box.
		statusLayout.setBackgroundDrawable(getDrawable("btn_timing_backup_bg"));
		statusLayout.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				startActivityForResult(new Intent(context,
						HcTimingBackupSettingActivity.class), 503);
			}
		});
		timingStatusText = (TextView) findViewById(R.id.tb_timing_status);
		timingStatusText.setTextColor(SenderUtils.getSkinColor("backup_new_tab_normal_text_color"));
		timingCheckBox = (CheckBox) findViewById(R.id.tb_timing_status_ck);
		timingCheckBox.setButtonDrawable(getDrawable("btn_check"));
		timingCheckBox
				.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Runs before the suppression check, so programmatic changes still update
						// the status and summary.
						updateTimingStatus(isChecked);
						if (!suppressCheckListener) {
							// Ticking does not enable anything here. The settings screen decides,
							// and onActivityResult keeps the tick or reverts it.
							if (isChecked) {
								startActivityForResult(new Intent(context,
										HcTimingBackupSettingActivity.class),
										503);
							} else {
								// Unticking asks for confirmation. OK stores timing_ck=false and
								// resets the alarm; Cancel re-ticks the box.
								AlertDialogBuilder builder = new AlertDialogBuilder(
										context);
								builder.setIcon(android.R.drawable.ic_dialog_alert);
								builder.setTitle(R.string.widget_action_menu_title);
								builder.setMessage(R.string.timing_backup_status_closed_sure);
								builder.setPositiveButton(android.R.string.ok,
										new DialogInterface.OnClickListener() {

											public void onClick(
													DialogInterface dialog,
													int which) {
												SharedPreferences preferences = getSharedPreferences(
														"timing_backup",
														Context.MODE_PRIVATE);
												if (null != preferences) {
													Editor editor = preferences
															.edit();
													editor.putBoolean(
															"timing_ck", false);
													// commit writes synchronously, so the flag is stored
													// before the alarm is reset.
													editor.commit();
													AlarmReceiver.resetTimingBackupAlarm(context);
												}
											}
										});

								builder.setNegativeButton(android.R.string.cancel,
										new DialogInterface.OnClickListener() {

											public void onClick(
													DialogInterface dialog,
													int which) {
												// Restores the tick quietly.
												// updateTimingStatus(true) still runs through the
												// listener, bringing the summary back.
												suppressCheckListener = true;
												timingCheckBox.setChecked(true);
												suppressCheckListener = false;
											}
										});
								builder.show();
							}
						}

					}
				});
		timingDescText = (TextView) findViewById(R.id.timing_config_desc_tv);
		timingDescText.setTextColor(SenderUtils.getSkinColor("activity_textview_text_color"));
	}

	private void init() {
		// Stays raised while the saved state is applied, so restoring a checked box does not
		// launch the settings screen.
		suppressCheckListener = true;
		boolean isTimingEnabled = isTimingEnabled();
		if (isTimingEnabled) {
			// Relies on the listener to call updateTimingStatus(true); it fires only if the box
			// was not already checked.
			timingCheckBox.setChecked(true);
		} else {
			updateTimingStatus(false);
		}
		if(backupSpace == null){
			loadingDialog2 = SenderUtils.showProgressDialog(context, (CharSequence) "", (CharSequence) (getString(R.string.music_loading)+"......"));
			loadTask = new BackupSpaceTask(this);
			loadTask.execute("");
			// Cleared in both branches once the programmatic check is done.
			suppressCheckListener = false;
		}else{
			refreshSpaceInfo();
			suppressCheckListener = false;
		}
	}

	final void updateTimingStatus(boolean isTimingEnabled) {
		if (isTimingEnabled) {
			timingStatusText
					.setText(getString(R.string.timing_backup_status_opened));
			SharedPreferences preferences = getSharedPreferences(
					"timing_backup", Context.MODE_PRIVATE);
			// Summary text comes from the stored schedule; the disabled branch clears it.
			timingDescText.setText(buildTimingSummary(preferences));
		} else {
			timingStatusText
					.setText(getString(R.string.timing_backup_status_closed));
			timingDescText.setText("");
		}
	}

	final void refreshSpaceInfo() {
		if (backupSpace != null) {
			// Each count gets a ":" prefix, following its label in the layout.
			settingsCount.setText(":" + backupSpace.getSettingsNumber());
			smsCount.setText(":" + backupSpace.getSms_backuplogNumber());
			mmsCount.setText(":" + backupSpace.getMms_backuplogNumber());
			// Builds e.g. "<spaces>:<total>(12KB),<used>(3KB)". Sizes are passed to formatFileSize
			// as strings.
			spacesText.setText(getString(R.string.timing_backup_spaces)
					+ ":"
					+ getString(R.string.timing_backup_total)
					+ "("
					+ SenderUtils.formatFileSize(""
							+ backupSpace.getTotalSize())
					+ "),"
					+ getString(R.string.timing_backup_used)
					+ "("
					+ SenderUtils.formatFileSize(""
							+ backupSpace.getUsedSize()) + ")");
		}
	}
	
	private boolean isTimingEnabled() {
		SharedPreferences preferences = getSharedPreferences("timing_backup",
				Context.MODE_PRIVATE);
		// Missing key counts as disabled; the confirm-OK handler writes false here.
		return preferences.getBoolean("timing_ck", false);
	}

	/**
	 * Type 1 is an authorization error, 2 no internet, 3 a custom message under the no-internet
	 * title; message is used only for type 3. OK closes the activity in each of these cases. Any
	 * other type shows a dialog with just the icon.
	 */
	final void showErrorDialog(int errorType, String message) {
		AlertDialogBuilder builder = new AlertDialogBuilder(this);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		switch (errorType) {
		case 1:
			builder.setTitle(R.string.no_auth_dialog_title);
			builder.setMessage(R.string.no_auth_dialog_message);
			builder.setPositiveButton(android.R.string.ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
			break;

		case 2:
			builder.setTitle(R.string.no_internet_alert_title);
			builder.setMessage(R.string.no_internet_alert_message);
			builder.setPositiveButton(android.R.string.ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
			break;
		case 3:
			builder.setTitle(R.string.no_internet_alert_title);
			builder.setMessage(message);
			builder.setPositiveButton(android.R.string.ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
			break;
		default:
			break;
		}
		Dialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Builds up to four lines: backup types, repeat rule, last successful run and next run. In
	 * portrait, each timestamp starts on a new line after its label.
	 */
	public String buildTimingSummary(SharedPreferences preferences) {
		StringBuffer buffer = new StringBuffer();
		if (preferences != null) {
			int hour = preferences.getInt("hour", -1);
			int minute = preferences.getInt("minute", -1);
			int cycle = preferences.getInt("timing_cycle", -1);
			String repeats = preferences.getString("selected_repeats", "");
			Boolean settings = preferences.getBoolean("settings_ck", false);
			Boolean sms = preferences.getBoolean("sms_ck", false);
			Boolean mms = preferences.getBoolean("mms_ck", false);

			// The type line appears only if at least one kind is selected, e.g. settings and SMS
			// give "<type>:<settings> <sms> \n".
			if (settings || sms || mms) {
				buffer.append(getString(R.string.backup_service_detail_backup_type)
						+ ":");

				if (settings) {
					buffer.append(getString(R.string.string_backup_settings)
							+ " ");
				}
				if (sms) {
					buffer.append(getString(R.string.string_sms) + " ");
				}
				if (mms) {
					buffer.append(getString(R.string.string_mms));
				}
				buffer.append("\n");
			}

			// With no saved cycle, the repeat, last-run and next-run lines are all omitted.
			if (cycle != -1) {
				String repeatText = buildRepeatText(cycle, repeats);
				buffer.append(getString(R.string.schedule_runtype_repeat_title)
						+ ":" + repeatText + "\n");

				SQLiteDatabase db = DatabaseHelper.getInstance(context)
						.getReadableDatabase();
				// Successful runs only (status=1), newest first, so the first row is the latest
				// success.
				Cursor cursor = db.query("timing_backup_log", null,
						"status=1", null, null, null, "run_time desc");
				if (cursor != null && cursor.moveToFirst()) {
					long date = cursor.getLong(cursor
							.getColumnIndex("run_time"));
					buffer.append(getString(R.string.timing_backup_last_succeed)
							+ ":");
					if (resources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
						buffer.append("\n");
					}
					buffer.append(ComposeLauncher.formatDate(context, date, true,
							true, false) + "\n");
				}
				cursor.close();
				db.close();

				// Uses the same computation as the toast in onActivityResult, so both show the
				// same next time.
				long nextRunTime = computeNextRunTime(cycle, hour, minute,
						repeats);
				buffer.append(getString(R.string.timing_backup_next_time)
						+ ":");
				if (resources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
					buffer.append("\n");
				}
				buffer.append(ComposeLauncher.formatDate(context, nextRunTime, true,
						true, false));
			}
		}
		return buffer.toString();
	}

	/**
	 * Daily (0) needs no day list; other types return null when selectedDays is empty. Types
	 * without a case, such as 3, yield an empty string.
	 */
	public static String buildRepeatText(int repeatType, String selectedDays) {
		if (repeatType != 0 && StringUtils2.isEmpty(selectedDays)) {
			return null;
		}

		String[] days = null;
		if (repeatType != 0 && !StringUtils2.isEmpty(selectedDays)) {
			days = selectedDays.split(",");
		}

		StringBuffer buffer = new StringBuffer();

		switch (repeatType) {
		case 0:
			buffer.append(SenderUtils.getContext().getString(R.string.timing_repeats_daily));
			break;
		case 1:
			buffer.append(SenderUtils.getContext().getString(R.string.timing_repeats_weekly));
			// days is non-null here because an empty list already returned null above. Each entry
			// is a weekday index, e.g. "1,3" gives name[1] + "," + name[3].
			for (int i = 0; i < days.length; i++) {
				int day = Integer.parseInt(days[i]);
				if (i == 0) {
					buffer.append(getWeeklyDayName(day));
				} else {
					buffer.append("," + getWeeklyDayName(day));
				}
			}
			break;
		case 2:
			buffer.append(SenderUtils.getContext().getString(R.string.timing_repeats_monthly));
			// Monthly entries are day-of-month numbers copied as typed, e.g. "1,15" followed by
			// the day unit.
			for (int i = 0; i < days.length; i++) {
				if (i == 0) {
					buffer.append(days[i]);
				} else {
					buffer.append("," + days[i]);
				}
			}
			buffer.append(" " + SenderUtils.getContext().getString(R.string.timing_setting_day_unit));

			break;
		case 4:
			// The interval text, e.g. "3", replaces every "%s" in the every-x-days template.
			buffer.append(SenderUtils.getContext().getString(R.string.timing_repeats_every_x_day).replaceAll("%s", selectedDays));
			break;
		}
		return buffer.toString();
	}

	public static long computeNextRunTime(int cycle, int hour, int minute,
			String repeats) {
		// Non-interval cycles go through a cron expression. Interval cycle 4 is anchored at
		// today's configured time and stepped by ScheduleManager.
		if (cycle != 4) {
			String expString = buildCronExpression(cycle, hour, minute, repeats);
			CronExpression exp = new CronExpression(expString);
			return exp.nextRunTime();
		} else {
			int repeat = 0;
			// An empty repeat string leaves the interval at 0.
			if (!StringUtils2.isEmpty(repeats)) {
				repeat = Integer.parseInt(repeats);
			}
			Date d = new Date();
			GregorianCalendar cal = new GregorianCalendar();
			// Date.getYear counts from 1900 and getMonth is zero-based like Calendar.MONTH, so
			// together they rebuild today's date.
			cal.set(GregorianCalendar.YEAR, d.getYear() + 1900);
			cal.set(GregorianCalendar.MONTH, d.getMonth());
			cal.set(GregorianCalendar.DAY_OF_MONTH, d.getDate());
			cal.set(GregorianCalendar.HOUR_OF_DAY, hour);
			cal.set(GregorianCalendar.MINUTE, minute);
			// Seconds and milliseconds are zeroed so the anchor falls exactly on hour:minute.
			cal.set(GregorianCalendar.SECOND, 0);
			cal.set(GregorianCalendar.MILLISECOND, 0);

			return ScheduleManager.computeNextRunTime(cal.getTimeInMillis(),
					repeat);
		}
	}

	public static String buildCronExpression(int cycle, int hour, int minute,
			String repeats) {
		// Every cycle except daily needs repeat values; without them this returns null instead of
		// a partial expression.
		if (cycle != 0 && StringUtils2.isEmpty(repeats)) {
			return null;
		}
		StringBuilder expression = new StringBuilder();
		switch (cycle) {
		// The fields are minute, hour, day-of-month, month and day-of-week; 08:30 daily gives "30
		// 8 * * *".
		case 0:
			expression.append(minute);
			expression.append(" ");
			expression.append(hour);
			expression.append(" * * *");
			break;
		// Weekly puts the day list in the day-of-week field: "30 8 * * 1,3".
		case 1:
			expression.append(minute);
			expression.append(" ");
			expression.append(hour);
			expression.append(" * * ");
			expression.append(repeats);
			break;
		// Monthly puts it in the day-of-month field: "30 8 1,15 * *".
		case 2:
			expression.append(minute);
			expression.append(" ");
			expression.append(hour);
			expression.append(" ");
			expression.append(repeats);
			expression.append(" * *");
			break;
		case 4:
			expression.append(minute);
			expression.append(" ");
			expression.append(hour);
			expression.append(" ");
			expression.append("*/" + repeats);
			expression.append(" * *");
			break;
		}

		return expression.toString();
	}

	public static String buildCronExpressionFromPrefs(SharedPreferences settings) {
		// Defaults differ from buildTimingSummary: a missing cycle counts as weekly, and a missing
		// time as 00:00. With no stored repeats, that yields null.
		int cycle = settings.getInt("timing_cycle", 1);
		int hour = settings.getInt("hour", 0);
		int minute = settings.getInt("minute", 0);
		String repeats = settings.getString("selected_repeats", "");

		return buildCronExpression(cycle, hour, minute, repeats);
	}

	/*
	 * Day name for the weekly repeat type
	 */
	public static String getWeeklyDayName(int day) {
		// day indexes the resource array directly; a value outside the array throws
		// ArrayIndexOutOfBoundsException.
		String[] daysOfWeek = resources
				.getStringArray(R.array.str_repeat_weekly_day_entries);
		return daysOfWeek[day];
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels a pending space load, interrupting it if it is running, and drops the reference.
		if(loadTask != null && !loadTask.isCancelled()){
			loadTask.cancel(true);
			loadTask = null;
		}
	}
}
