package com.velrodex.sms.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.AppDialog;
import com.velrodex.providers.HcSysProvider;
import com.velrodex.providers.TaskColumns;
import com.velrodex.sms.model.CloudBackup;
import com.velrodex.sms.rcsp.SRS;
import com.velrodex.sms.transaction.HcBackupService;
import com.velrodex.sms.transaction.HcTimingBackupService;
import com.velrodex.sms.transaction.SmsBackupService;
import com.velrodex.sms.ui.timing.HcTimingBackupListActivity;
import com.velrodex.sms.ui.timing.HcTimingBackupNowActivity;
import com.velrodex.sms.ui.timing.HcTimingBackupSettingActivity;
import com.velrodex.sms.ui.timing.HcTimingErrorActivity;
import com.velrodex.sms.ui.timing.HcTimingScheduleRepeats;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Cloud backup and restore, and the timed backup, up to the point where the app needs its
 * hidden strings: the server's address and the services' own extra names (see the report).
 */
@RunWith(RobolectricTestRunner.class)
public class BackupJobsTest {

	/** The host's part: the provider replacements, three messages and mounted storage. */
	private static Context device() {
		Context context = LauncherHost.install();
		for (int i = 1; i <= 3; i++) {
			LauncherHost.receive(context, "555000" + i, "Message " + i, 1000L * i);
		}
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		return context;
	}

	private static <T extends Activity> T open(Class<T> type, Intent intent) {
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		LauncherHost.idle(() -> false, 2);
		return activity;
	}

	/** The server is asked at a hidden address: the screen reports it with a dialog of this title. */
	static boolean reports(Context context, int title) {
		String text = context.getString(title);
		return LauncherHost.idle(() -> ShadowDialog.getLatestDialog() != null && LauncherHost
				.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text), 100);
	}

	private static void clickPositive() {
		((AppDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		LauncherHost.idle(() -> false, 1);
	}

	@Test
	public void hubShowsTheTimingStateAndOpensManualAndTimedBackups() {
		Context context = LauncherHost.install();
		HcBackupActivity hub = open(HcBackupActivity.class, new Intent(context, HcBackupActivity.class));

		assertEquals(context.getString(R.string.timing_backup_status_closed),
				((TextView) hub.findViewById(R.id.tb_timing_status)).getText().toString());
		// The space held on the server is asked for at a hidden address: the hub reports it.
		assertTrue(reports(context, R.string.no_internet_alert_title));

		hub.findViewById(R.id.mt_backup_iv).performClick();
		assertEquals(HcManualBackupActivity.class.getName(),
				shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
		hub.findViewById(R.id.tb_backup_iv).performClick();
		Intent timed = shadowOf(hub).getNextStartedActivity();
		assertEquals(HcTimingBackupListActivity.class.getName(), timed.getComponent().getClassName());
		// The timed backups are listed for the signed-in account, whose sign-in is hidden.
		open(HcTimingBackupListActivity.class, timed);
		assertTrue(reports(context, R.string.no_auth_dialog_title));
	}

	@Test
	public void newSmsBackupStartsTheBackupServiceWithTheNameGiven() {
		Context context = device();
		HcManualBackupActivity list = open(HcManualBackupActivity.class,
				new Intent(context, HcManualBackupActivity.class));
		// Without a signed-in account (its sign-in is at a hidden address) the list asks for one.
		assertTrue(reports(context, R.string.no_auth_dialog_title));
		list.findViewById(R.id.topbar_image1).performClick();
		Intent newBackup = shadowOf(list).getNextStartedActivity();
		assertEquals(CloudBackup.FLAG_BIT_2, newBackup.getIntExtra("backupType", 0));

		HcBackupDetailActivity detail = open(HcBackupDetailActivity.class, newBackup);
		((EditText) detail.findViewById(R.id.logName_et)).setText("Before travel");
		detail.findViewById(R.id.backup_btn).performClick();
		clickPositive();

		Intent start = shadowOf((Application) context).getNextStartedService();
		assertEquals(HcBackupService.class.getName(), start.getComponent().getClassName());
		assertEquals(2, start.getIntExtra("task_type", 0));
		assertEquals(1, start.getIntExtra("backup_restore", 0));
		assertEquals("Before travel", ((CloudBackup) start.getSerializableExtra("backup")).getBackupName());

		// The service reads its extras under hidden names, so it stops before any work.
		Robolectric.buildService(HcBackupService.class, start).create().startCommand(0, 1);
		assertFalse(HcBackupService.isRunning());

		// A running backup's progress broadcast shows the list's banner in place of its add button.
		context.sendBroadcast(new Intent("android.intent.action.backupRestoreReceiver").putExtra("current_progress", 42.5));
		LauncherHost.idle(() -> false, 1);
		assertEquals(View.VISIBLE, list.findViewById(R.id.backup_service_now_ll).getVisibility());
		assertEquals(View.GONE, list.findViewById(R.id.topbar_image1).getVisibility());
	}

	@Test
	public void restoreOfAnSmsBackupAsksCleanOrMergeAndStartsTheService() {
		Context context = device();
		CloudBackup backup = new CloudBackup();
		backup.setId(7);
		backup.setBackupType(CloudBackup.FLAG_BIT_2);
		backup.setBackupName("Before travel");
		HcBackupDetailActivity detail = open(HcBackupDetailActivity.class,
				new Intent(context, HcBackupDetailActivity.class).putExtra("backup", backup)
						.putExtra("operateType", HcBackupDetailActivity.SMS_TYPE));

		detail.findViewById(R.id.restore_backup_btn).performClick();
		clickPositive();
		Dialog cleanOrMerge = ShadowDialog.getLatestDialog();
		assertTrue(cleanOrMerge.isShowing());
		clickPositive();

		Intent start = shadowOf((Application) context).getNextStartedService();
		assertNotNull(start);
		assertEquals(41, start.getIntExtra("task_type", 0));
		assertEquals(2, start.getIntExtra("backup_restore", 0));
		assertEquals(7, ((CloudBackup) start.getSerializableExtra("backup")).getId());
	}

	@Test
	public void olderScreenBacksUpSettingsThroughSmsBackupService() {
		Context context = LauncherHost.install();
		HcBackupAndRestoreActivity screen = open(HcBackupAndRestoreActivity.class,
				new Intent(context, HcBackupAndRestoreActivity.class));
		screen.showSettingBackupDialog();
		((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE)
				.performClick();
		LauncherHost.idle(() -> false, 1);

		Intent start = shadowOf((Application) context).getNextStartedService();
		assertEquals(SmsBackupService.class.getName(), start.getComponent().getClassName());
		assertEquals(1, start.getIntExtra("task_type", 0));
		Robolectric.buildService(SmsBackupService.class, start).create().startCommand(0, 1);
		assertFalse(SmsBackupService.isBackupRunning());
	}

	// A delete request for one SMS by its id and table is carried out by the service.
	@Test
	public void deleteRequestRemovesTheGivenMessage() {
		Context context = device();
		long id = android.content.ContentUris.parseId(LauncherHost.receive(context, "5550009", "Delete me", 5000L));
		assertTrue(SmsBackupService.startDeleteService(context, 9, new long[] { id }, new String[] { "sms" }, false));
		Intent start = shadowOf((Application) context).getNextStartedService();
		Robolectric.buildService(SmsBackupService.class, start).create().startCommand(0, 1);

		assertTrue(LauncherHost.idle(() -> context.getContentResolver().query(android.provider.Telephony.Sms.CONTENT_URI,
				null, "_id=" + id, null, null).getCount() == 0, 100));
	}

	@Test
	public void dailyScheduleArmsTheAlarmThatStartsTheTimedBackup() throws Exception {
		Context context = LauncherHost.install();
		HcBackupActivity hub = open(HcBackupActivity.class, new Intent(context, HcBackupActivity.class));
		assertTrue(reports(context, R.string.no_internet_alert_title));
		hub.findViewById(R.id.status_ll).performClick();
		Activity settings = open(HcTimingBackupSettingActivity.class,
				shadowOf(hub).getNextStartedActivityForResult().intent);
		settings.findViewById(R.id.timing_day_rb).performClick();
		settings.findViewById(R.id.save_config).performClick();
		clickPositive();

		assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
		assertTrue(context.getSharedPreferences("timing_backup", 0).getBoolean("timing_ck", false));
		AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		// The screen's default time of day is 18:30.
		assertEquals(HcBackupActivity.computeNextRunTime(0, 18, 30, null), alarm.getTriggerAtMs());

		// The clock reaches the planned minute: the task is moved to this minute, and the alarm fires.
		long minute = System.currentTimeMillis() / 60000L * 60000L;
		ContentValues now = new ContentValues();
		now.put(TaskColumns.nextRunTime, minute);
		context.getContentResolver().update(HcSysProvider.SCHEDULE_TASK_URI, now, TaskColumns.TASK_TYPE + "=3", null);
		alarm.operation.send();
		LauncherHost.idle(() -> false, 1);
		Intent reschedule = shadowOf((Application) context).getNextStartedService();
		assertEquals(SRS.ACTION_RESCHEDULE, reschedule.getAction());
		Robolectric.buildService(SRS.class, reschedule).create().startCommand(0, 1);

		Intent[] backup = new Intent[1];
		assertTrue(LauncherHost.idle(() -> (backup[0] = shadowOf((Application) context).getNextStartedService()) != null
				&& backup[0].getComponent().getClassName().equals(HcTimingBackupService.class.getName()), 100));
		assertTrue(backup[0].getBooleanExtra("isBackup", false));
		assertEquals(1, backup[0].getIntExtra("backup_restore", 0));
		assertEquals(minute, backup[0].getLongExtra("next_run_time", 0));
		// The service reads its operation under a hidden extra name, so it stops before any work.
		Robolectric.buildService(HcTimingBackupService.class, backup[0]).create().startCommand(0, 1);
		assertFalse(HcTimingBackupService.isRunning3());
	}

	// Nothing saved yet: the monthly picker is cancelled, so the weekly default shown on start is
	// what gets saved.
	@Test
	public void cancelledRepeatPickerKeepsTheWeeklyDefault() {
		Context context = LauncherHost.install();
		HcBackupActivity hub = open(HcBackupActivity.class, new Intent(context, HcBackupActivity.class));
		assertTrue(reports(context, R.string.no_internet_alert_title));
		hub.findViewById(R.id.status_ll).performClick();
		Activity settings = open(HcTimingBackupSettingActivity.class,
				shadowOf(hub).getNextStartedActivityForResult().intent);
		settings.findViewById(R.id.timing_month_rb).performClick();
		Intent picker = shadowOf(settings).getNextStartedActivityForResult().intent;
		shadowOf(settings).receiveResult(picker, Activity.RESULT_CANCELED, null);
		settings.findViewById(R.id.save_config).performClick();
		clickPositive();

		assertEquals(1, context.getSharedPreferences("timing_backup", 0).getInt("timing_cycle", -1));
	}

	// The repeat picker's list maps its rows to types 1, 2 and 4: a monthly schedule opens on the
	// monthly row.
	@Test
	public void repeatPickerOpensOnTheRowOfItsType() {
		Context context = LauncherHost.install();
		HcBackupActivity hub = open(HcBackupActivity.class, new Intent(context, HcBackupActivity.class));
		hub.findViewById(R.id.status_ll).performClick();
		Activity settings = open(HcTimingBackupSettingActivity.class,
				shadowOf(hub).getNextStartedActivityForResult().intent);
		settings.findViewById(R.id.timing_month_rb).performClick();
		Activity picker = open(HcTimingScheduleRepeats.class, shadowOf(settings).getNextStartedActivityForResult().intent);

		assertEquals(context.getString(R.string.timing_repeats_monthly),
				((Spinner) picker.findViewById(R.id.repeatTypes)).getSelectedItem());
	}

	@Test
	public void failedRunOffersARetryThatRunsTheBackupNow() {
		Context context = LauncherHost.install();
		Activity error = open(HcTimingErrorActivity.class, new Intent(context, HcTimingErrorActivity.class));
		clickPositive();

		Intent retry = shadowOf(error).getNextStartedActivity();
		assertNotNull(retry);
		assertEquals(HcTimingBackupNowActivity.class.getName(), retry.getComponent().getClassName());
		assertFalse(retry.getBooleanExtra("running", true));
		assertTrue(error.isFinishing());
	}
}
