package com.velrodex.sms.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** An outside compose intent asks for the app lock first, then reaches the compose screen unchanged. */
@RunWith(RobolectricTestRunner.class)
public class EntryActivityTest {

	private static Activity send(Context context) {
		// The list is not open (another test of this run may have left one counted).
		while (SenderUtils.getActivityCount(ConversationExList.class.getName()) > 0) {
			SenderUtils.removeActivityName(ConversationExList.class.getName());
		}
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:5550100"))
				.setClass(context, EntryActivity.class).putExtra("sms_body", "hello");
		return Robolectric.buildActivity(EntryActivity.class, intent).setup().get();
	}

	@Test
	public void pinIsAskedThenTheIntentIsForwarded() {
		Context context = RuntimeEnvironment.getApplication();
		SenderConfig.setLockType(context, "2");
		Activity activity = send(context);
		ShadowActivity entry = shadowOf(activity);

		ShadowActivity.IntentForResult lock = entry.getNextStartedActivityForResult();
		assertEquals(HcNumPinActivity.class.getName(), lock.intent.getComponent().getClassName());
		entry.receiveResult(lock.intent, Activity.RESULT_OK, null);

		Intent compose = entry.getNextStartedActivity();
		assertEquals(ComposeMessageActivity.class.getName(), compose.getComponent().getClassName());
		assertEquals("smsto:5550100", compose.getDataString());
		assertEquals("hello", compose.getStringExtra("sms_body"));
	}

	// Backing out of the lock screen opens nothing.
	@Test
	public void cancelledLockForwardsNothing() {
		Context context = RuntimeEnvironment.getApplication();
		SenderConfig.setLockType(context, "1");
		Activity activity = send(context);
		ShadowActivity entry = shadowOf(activity);
		ShadowActivity.IntentForResult lock = entry.getNextStartedActivityForResult();
		entry.receiveResult(lock.intent, Activity.RESULT_CANCELED, null);
		assertEquals(lock.intent, entry.getNextStartedActivity());
		assertNull(entry.getNextStartedActivity());
		assertTrue(activity.isFinishing());
	}
}
