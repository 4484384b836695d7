package com.velrodex.sms.transaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.ui.LauncherHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The two receivers the manifest declares without an action: any broadcast sent to them by name. */
@RunWith(RobolectricTestRunner.class)
public class PopupAndLightReceiversTest {

	/** Delivers a broadcast by name to the receiver the manifest declares, as Android would. */
	private static void send(Context context, Class<? extends BroadcastReceiver> type) throws Exception {
		Intent intent = new Intent().setComponent(new ComponentName(context, type));
		String name = context.getPackageManager().getReceiverInfo(intent.getComponent(), 0).name;
		((BroadcastReceiver) Class.forName(name).getDeclaredConstructor().newInstance()).onReceive(context, intent);
	}

	@Test
	public void popupBroadcastRedrawsTheShownNotification() throws Exception {
		Context context = LauncherHost.install();
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		ConversationIntents.showNotification(context, null, "Lunch?", android.R.drawable.stat_notify_chat, false,
				"Ann:Lunch?", 0L, "Ann", 1, null, false);
		Notification shown = shadowOf(manager).getNotification(888);

		send(context, PopupReceiver.class);
		Intent redraw = shadowOf((Application) context).getNextStartedService();
		assertEquals(HcPopupService.popupKeyQuaternary, redraw.getAction());
		Robolectric.buildService(HcPopupService.class, redraw).create().startCommand(0, 1);
		// The message notification (321) would be redrawn too: its unread count reads SmsMmsHelper's hidden URI.
		assertTrue(LauncherHost.idle(() -> shadowOf(manager).getNotification(888) != shown, 40));
		assertEquals("Ann:Lunch?", shadowOf(manager).getNotification(888).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	@Test
	public void lightOnBroadcastClearsThePendingLight() throws Exception {
		Context context = LauncherHost.install();
		SenderUtils.setLightOnPending(true);
		send(context, LightOnReceiver.class);
		assertFalse(SenderUtils.isLightOnPending());
	}
}
