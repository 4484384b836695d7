package com.velrodex.sms.transaction;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The settings keep a LED or vibration pattern only when it parses; the notification test is
 * shown, shown again on a redraw, and removed when dismissed.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationIntentsTest {

	@Test
	public void onlyWellFormedPatternsParse() {
		assertArrayEquals(new int[] { 500, 2000 }, ConversationIntents.parseLedPattern("500, 2000"));
		assertNull(ConversationIntents.parseLedPattern("500"));
		assertNull(ConversationIntents.parseLedPattern("-1,200"));
		assertNull(ConversationIntents.parseLedPattern("on,off"));
		assertArrayEquals(new long[] { 0, 200, 100, 200 },
				ConversationIntents.parseVibratePattern("0,200,100,200"));
		assertNull(ConversationIntents.parseVibratePattern("0,fast"));
		assertNull(ConversationIntents.parseVibratePattern(""));
	}

	@Test
	public void testNotificationIsShownRedrawnAndDismissed() {
		Context context = RuntimeEnvironment.getApplication();
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		ConversationIntents.showNotification(context, null, "Test Notification",
				android.R.drawable.stat_notify_chat, false, "ExampleSms:Test", 0L, "ExampleSms", 1,
				null, false);
		Notification shown = shadowOf(manager).getNotification(888);
		assertEquals("ExampleSms", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertTrue(ConversationIntents.isNotificationActive(888));

		// the popup service redraws it without its texts
		ConversationIntents.showCustomNotification(context, null, null,
				android.R.drawable.stat_notify_chat, false, null, 0, null, 1, null, true);
		shown = shadowOf(manager).getNotification(888);
		assertEquals("ExampleSms:Test", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		ConversationIntents.cancelNotification(context, 888);
		assertNull(shadowOf(manager).getNotification(888));
		assertFalse(ConversationIntents.isNotificationActive(888));
	}
}
