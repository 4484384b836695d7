package com.velrodex.sms.transaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.SmsPopupItem;
import com.velrodex.sms.ui.LauncherHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/** With repeat reminders on, the reminder alarm hands the unread message to the reminder service. */
@RunWith(RobolectricTestRunner.class)
public class ReminderReceiverTest {

	@Test
	public void reminderAlarmStartsTheReminderServiceWithTheItem() throws Exception {
		Context context = LauncherHost.install();
		SenderUtils.getDefaultSharedPreferences(context).edit().putBoolean("notif_repeat", true)
				.putString("notif_repeat_interval", "5").commit();
		long now = System.currentTimeMillis();
		ReminderReceiver.scheduleReminder(context,
				new SmsPopupItem(context, "+15551234567", "Still there?", now, 0));

		AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		ScheduledAlarm first = shadowOf(alarms).getNextScheduledAlarm();
		assertTrue(first.getTriggerAtMs() >= now + 5 * 60000L);
		first.operation.send();
		LauncherHost.idle(() -> false, 1);

		Intent started = shadowOf((Application) context).getNextStartedService();
		assertNotNull(started);
		assertEquals(ReminderReceiverService.class.getName(), started.getComponent().getClassName());
		// The service counts the unread messages through a hidden URI and stops there (see the
		// report); the item travels with its first retry counted.
		assertEquals(1, started.getIntExtra(SmsPopupItem.KEY_RETRY_COUNT, 0));
		assertEquals("+15551234567", new SmsPopupItem(context, started.getExtras()).getAddress());
	}
}
