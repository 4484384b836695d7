package com.velrodex.sms.transaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.app.NotificationManager;

import com.velrodex.providers.HcSysProvider;
import com.velrodex.providers.TaskColumns;
import com.velrodex.sms.rcsp.SRS;
import com.velrodex.sms.ui.LauncherHost;
import com.velrodex.sms.ui.schedule.ScheduleManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/** A scheduled message is sent when its alarm fires, and the alarm is armed for the next task. */
@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {

	@Test
	public void dueTaskIsSentAndTheNextTaskArmed() throws Exception {
		Context context = LauncherHost.install();
		long minute = 60000L;
		long due = (System.currentTimeMillis() / minute + 1) * minute;
		ScheduleManager.scheduleSmsNow(context, new String[] { "5550001", "5550002" }, due, null,
				"Meeting at six", 0);
		ScheduleManager.scheduleSmsNow(context, new String[] { "5550003" }, due + 86400000L, null,
				"Tomorrow", 0);
		AlarmReceiver.setNextAlarm(context);

		AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		assertEquals(due, alarm.getTriggerAtMs());
		Thread.sleep(due - System.currentTimeMillis() + 200);
		alarm.operation.send();
		LauncherHost.idle(() -> false, 1);

		Intent started = shadowOf((Application) context).getNextStartedService();
		assertNotNull(started);
		assertEquals(SRS.ACTION_RESCHEDULE, started.getAction());
		Robolectric.buildService(SRS.class, started).create().startCommand(0, 1);

		// The due task is dispatched and ended, the sent notice shown, and the alarm moved on to
		// the next task; the text itself is queued through a hidden URI (see the report).
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(LauncherHost.idle(() -> !shadowOf(manager).getAllNotifications().isEmpty(), 100));
		assertTrue(LauncherHost.idle(() -> shadowOf(alarms).peekNextScheduledAlarm() != null
				&& shadowOf(alarms).peekNextScheduledAlarm().getTriggerAtMs() > due, 100));
		assertTrue(shadowOf(alarms).peekNextScheduledAlarm().getTriggerAtMs() <= due + 86400000L);
		assertEquals(0, running(context, "Meeting at six"));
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
