package com.velrodex.sms.transaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.app.NotificationManager;

import java.util.Calendar;

import com.velrodex.nextsms.views.hcautz;
import com.velrodex.providers.HcSysProvider;
import com.velrodex.providers.TaskColumns;
import com.velrodex.sms.rcsp.SRS;
import com.velrodex.sms.ui.LauncherHost;
import com.velrodex.sms.ui.schedule.ScheduleManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A scheduled message is sent when its alarm fires, and the alarm is armed again for what comes
 * next. SRS sends the tasks of the minute it runs in, so the tasks are due this minute and the
 * alarm's broadcast is delivered at once instead of waiting for the clock.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {

	@Test
	public void dueTasksAreSentAndADailyOneArmedForTheNextDay() throws Exception {
		Context context = LauncherHost.install();
		long minute = 60000L;
		if (System.currentTimeMillis() % minute > minute - 2000) {
			Thread.sleep(2000); // the run below stays within the minute the tasks are due in
		}
		long due = System.currentTimeMillis() / minute * minute;
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(due);
		String daily = at.get(Calendar.MINUTE) + " " + at.get(Calendar.HOUR_OF_DAY) + " * * *";
		ScheduleManager.scheduleSmsNow(context, new String[] { "5550001", "5550002" }, due, null,
				"Meeting at six", 0);
		ScheduleManager.scheduleSmsNow(context, new String[] { "5550003" }, due,
				hcautz.getInstance().encrpyt("0@" + daily), "Take your pills", 0);

		context.sendBroadcast(new Intent(AlarmReceiver.ACTION_SCHEDULE, null, context, AlarmReceiver.class));
		LauncherHost.idle(() -> false, 1);
		Intent started = shadowOf((Application) context).getNextStartedService();
		assertEquals(SRS.ACTION_RESCHEDULE, started.getAction());
		Robolectric.buildService(SRS.class, started).create().startCommand(0, 1);

		// Both are dispatched (the text itself is queued through a hidden URI, see the report), the
		// sent notice shown, the one-time task ended, and the daily one moved to the same time
		// tomorrow, where the alarm now points.
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		at.add(Calendar.DATE, 1);
		assertTrue(LauncherHost.idle(() -> shadowOf(alarms).peekNextScheduledAlarm() != null
				&& shadowOf(alarms).peekNextScheduledAlarm().getTriggerAtMs() == at.getTimeInMillis(), 100));
		assertTrue(LauncherHost.idle(() -> !shadowOf(manager).getAllNotifications().isEmpty(), 100));
		assertEquals(0, running(context, "Meeting at six"));
		assertEquals(1, running(context, "Take your pills"));
	}

	@Test
	public void missedTaskIsEndedUnsentAfterABoot() throws Exception {
		Context context = LauncherHost.install();
		long now = System.currentTimeMillis();
		ScheduleManager.scheduleSmsNow(context, new String[] { "5550001" }, now - 3600000L, null,
				"Missed", 0);
		ScheduleManager.scheduleSmsNow(context, new String[] { "5550003" }, now + 86400000L, null,
				"Tomorrow", 0);
		context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(context.getPackageName()));
		LauncherHost.idle(() -> false, 1);

		Intent started = shadowOf((Application) context).getNextStartedService();
		assertEquals(SRS.class.getName(), started.getComponent().getClassName());
		Robolectric.buildService(SRS.class, started).create().startCommand(0, 1);

		AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		assertTrue(LauncherHost.idle(() -> running(context, "Missed") == 0
				&& shadowOf(alarms).peekNextScheduledAlarm() != null, 100));
		long next = shadowOf(alarms).peekNextScheduledAlarm().getTriggerAtMs();
		assertTrue(next > now && next <= now + 86400000L);
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
	}

	static int running(Context context, String text) {
		try (Cursor c = context.getContentResolver().query(HcSysProvider.SCHEDULE_TASK_URI, null,
				TaskColumns.STATUS + "=1 and " + TaskColumns.DRAFT_DATA + "=?", new String[] { text }, null)) {
			return c.getCount();
		}
	}
}
