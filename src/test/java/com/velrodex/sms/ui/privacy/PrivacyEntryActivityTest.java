package com.velrodex.sms.ui.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.velrodex.sender.ConfirmLockPattern;
import com.velrodex.sender.SenderConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Entering the privacy box: setup first, then the box's own lock, then the private list. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyEntryActivityTest {

	private static Activity enter() {
		Context context = RuntimeEnvironment.getApplication();
		return Robolectric.buildActivity(PrivacyEntryActivity.class,
				new Intent(context, PrivacyEntryActivity.class)).setup().get();
	}

	@Test
	public void boxAsksForItsPatternThenOpensTheList() {
		Context context = RuntimeEnvironment.getApplication();
		SenderConfig.prefs(context).edit().putBoolean("privacy_guide_completed", true)
				.putBoolean("privacy_lock_set", true).commit();
		SenderConfig.setPrivacyLockType(context, "1");
		Activity activity = enter();
		ShadowActivity entry = shadowOf(activity);

		ShadowActivity.IntentForResult lock = entry.getNextStartedActivityForResult();
		assertEquals(ConfirmLockPattern.class.getName(), lock.intent.getComponent().getClassName());
		entry.receiveResult(lock.intent, Activity.RESULT_OK, null);

		assertEquals(PrivacyConversationList.class.getName(),
				entry.getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	// Without the guide the notice opens in guide mode (1); with the guide but no lock, in lock mode (2).
	@Test
	public void setupComesBeforeAnyLock() {
		Context context = RuntimeEnvironment.getApplication();
		Intent notice = shadowOf(enter()).getNextStartedActivity();
		assertEquals(PrivacyLockNoticeActivity.class.getName(), notice.getComponent().getClassName());
		assertEquals(1, notice.getIntExtra("mode", 0));

		SenderConfig.prefs(context).edit().putBoolean("privacy_guide_completed", true).commit();
		notice = shadowOf(enter()).getNextStartedActivity();
		assertEquals(PrivacyLockNoticeActivity.class.getName(), notice.getComponent().getClassName());
		assertEquals(2, notice.getIntExtra("mode", 0));
	}
}
