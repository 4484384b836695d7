package com.velrodex.sms.transaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.RemoteInput;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;

import com.velrodex.nextsms.dialog.AppDialog;
import com.velrodex.sender.DefaultSmsHelper;
import com.velrodex.sms.SmsPopupItem;
import com.velrodex.sms.rcsp.MessageSendHelper;
import com.velrodex.sms.rcsp.SRS;
import com.velrodex.sms.ui.HcWidgetActionsActivity;
import com.velrodex.sms.ui.LauncherHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;

/** Background actions on a received message: delete from the widget, wear reply, keyguard reset, screen state. */
@RunWith(RobolectricTestRunner.class)
public class NotificationActionsTest {

	private static long[] idAndThread(Context context, String body) {
		try (Cursor c = context.getContentResolver().query(Uri.parse("content://sms"),
				new String[] { "_id", "thread_id" }, "body = ?", new String[] { body }, null)) {
			return c.moveToFirst() ? new long[] { c.getLong(0), c.getLong(1) } : null;
		}
	}

	private static Intent nextStarted(Application app, Class<?> service) {
		Intent next;
		do {
			next = shadowOf(app).getNextStartedService();
		} while (!service.getName().equals(next.getComponent().getClassName()));
		return next;
	}

	@Test
	public void widgetDeleteConfirmedAsksThePopupServiceToDeleteIt() {
		Context context = LauncherHost.install();
		LauncherHost.receive(context, "5550100", "Delete me", System.currentTimeMillis());
		long[] ids = idAndThread(context, "Delete me");
		Intent confirm = new Intent(context, HcWidgetActionsActivity.class)
				.putExtra(HcWidgetActionsActivity.widgetShowModelKey, 1)
				.putExtra(HcWidgetActionsActivity.widgetMessageIdKey, ids[0])
				.putExtra(HcWidgetActionsActivity.widgetThreadIdKey, ids[1])
				.putExtra(HcWidgetActionsActivity.widgetMessageTypeKey, "sms");
		Robolectric.buildActivity(HcWidgetActionsActivity.class, confirm).setup();
		((AppDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		LauncherHost.idle(() -> false, 1);

		Intent delete = nextStarted((Application) context, HcPopupService.class);
		assertEquals(HcPopupService.popupKeyTertiary, delete.getAction());
		// The service deletes through SmsMmsHelper's SMS URI, a hidden string (see the report).
		assertEquals(ids[0], new SmsPopupItem(context, delete.getExtras()).getMessageId());
	}

	@Test
	public void wearReplyIsHandedToTheSender() {
		Context context = LauncherHost.install();
		Intent reply = new Intent(context, WearReplyReceiver.class).putExtra("address", "5550100")
				.putExtra("threadid", 3L);
		Bundle typed = new Bundle();
		typed.putCharSequence("hc_extra_voice_reply", "Be right there");
		RemoteInput.addResultsToIntent(new RemoteInput[] { new RemoteInput.Builder("hc_extra_voice_reply").build() },
				reply, typed);
		new WearReplyReceiver().onReceive(context, reply);
		LauncherHost.idle(() -> false, 5);

		assertEquals(MessageSendHelper.ACTION_SEND_MESSAGE,
				nextStarted((Application) context, SRS.class).getAction());
	}

	@Test
	public void keyguardResetAlarmReleasesThePopupLocks() throws Exception {
		Context context = LauncherHost.install();
		DefaultSmsHelper.acquireWakeLock(context);
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock.isHeld());
		HcResetReceiver.scheduleReset(context, 5);

		AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		shadowOf(alarms).getNextScheduledAlarm().operation.send();
		LauncherHost.idle(() -> false, 1);
		assertFalse(lock.isHeld());
	}

	@Test
	public void screenOffWithTheWidgetWatchingRefreshesTheWidget() {
		Context context = LauncherHost.install();
		com.velrodex.sender.SenderConfig.prefs(context).edit().putBoolean("widget_screen_mode_enabled", true)
				.putBoolean("widget_screen_off_refresh_enabled", true).commit();
		HcAppWidgetService service = Robolectric.buildService(HcAppWidgetService.class).create().get();
		// Android hands the receiver that the service registered the service as its context.
		new ScreenStateReceiver().onReceive(service, new Intent(Intent.ACTION_SCREEN_OFF));

		Intent refresh = nextStarted((Application) context, HcAppWidgetService.class);
		assertTrue(refresh.getBooleanExtra(HcAppWidgetService.extraScreenState, false));
		assertFalse(ScreenStateReceiver.screenOn);
	}
}
