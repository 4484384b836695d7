package com.velrodex.sender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.AppDialog;
import com.velrodex.sms.SmsPopupItem;
import com.velrodex.sms.transaction.ReminderReceiver;
import com.velrodex.sms.ui.SettingsHubTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/**
 * The notification screen stores the repeat switch, and turning it off drops a pending repeat;
 * the interval chosen there times the reminder.
 */
@RunWith(RobolectricTestRunner.class)
public class HcNotificationPreferenceTest {

	@Test
	public void repeatOffIsStoredAndCancelsThePendingRepeat() {
		Context context = RuntimeEnvironment.getApplication();
		SharedPreferences prefs = SenderConfig.prefs(context);
		prefs.edit().putBoolean("notif_repeat", true).commit();
		ReminderReceiver.scheduleReminder(context,
				new SmsPopupItem(context, "5550100", "hi", System.currentTimeMillis(), 1));
		AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());

		HcNotificationPreference screen = Robolectric.buildActivity(HcNotificationPreference.class).setup().get();
		ListView list = screen.getListView();
		String title = screen.getString(R.string.pref_notif_repeat_title);
		int row = -1;
		for (int i = 0; i < list.getAdapter().getCount() && row < 0; i++) {
			View view = list.getAdapter().getView(i, null, list);
			TextView titleView = (TextView) view.findViewById(android.R.id.title);
			row = titleView != null && title.contentEquals(titleView.getText()) ? i : -1;
		}
		assertTrue(row >= 0);
		list.performItemClick(null, row, row);

		assertFalse(prefs.getBoolean("notif_repeat", true));
		assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
		// The next test runs in this process with another application.
		SenderUtils.setContext(null);
	}

	@Test
	public void repeatIntervalChosenOnTheScreenTimesTheReminder() {
		Context context = RuntimeEnvironment.getApplication();
		SenderConfig.prefs(context).edit().putBoolean("notif_repeat", true).commit();
		HcNotificationPreference screen = Robolectric.buildActivity(HcNotificationPreference.class).setup().get();
		SettingsHubTest.clickRow(screen, R.string.pref_notif_repeat_interval_title);
		int minutes = Arrays.asList(screen.getResources().getStringArray(R.array.pref_notif_repeat_interval_entries))
				.indexOf("10");
		((AppDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, minutes, minutes);
		shadowOf(Looper.getMainLooper()).idle();

		long now = System.currentTimeMillis();
		ReminderReceiver.scheduleReminder(context, new SmsPopupItem(context, "5550100", "hi", now, 1));
		AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		long due = shadowOf(alarms).getNextScheduledAlarm().getTriggerAtMs();
		assertTrue(due >= now + 10 * 60000L && due < now + 11 * 60000L);
		SenderUtils.setContext(null);
	}
}
