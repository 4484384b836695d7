package com.velrodex.sms.ui.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

import com.velrodex.nextsms.R;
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

	/** The three-step guide: lock type, notifications, backup; then the box opens, and stays past the guide. */
	@Test
	public void guideStoresItsChoicesArmsTheBackupAndOpensTheBox() {
		Context context = RuntimeEnvironment.getApplication();
		Intent step = shadowOf(enter()).getNextStartedActivity();
		PrivacyLockNoticeActivity lock = Robolectric.buildActivity(PrivacyLockNoticeActivity.class, step).setup().get();
		lock.noneRadio.performClick();
		lock.findViewById(R.id.next_btn).performClick();
		PrivacySettingNtfActivity ntf = Robolectric.buildActivity(PrivacySettingNtfActivity.class,
				shadowOf(lock).getNextStartedActivity()).setup().get();
		boolean hidden = !ntf.hiddenNtfCheck.isChecked();
		ntf.hiddenNtfCheck.performClick();
		assertEquals(hidden, ntf.ntfTitleLayout.isEnabled());
		ntf.findViewById(R.id.next_btn).performClick();
		PrivacySettingBackupActivity backup = Robolectric.buildActivity(PrivacySettingBackupActivity.class,
				shadowOf(ntf).getNextStartedActivity()).setup().get();
		if (!backup.autoBackupCheckBox.isChecked()) {
			backup.autoBackupCheckBox.performClick();
		}
		backup.backupTimePicker.setCurrentHour(3);
		backup.backupTimePicker.setCurrentMinute(30);
		backup.findViewById(R.id.next_btn).performClick();

		assertEquals(PrivacyConversationList.class.getName(),
				shadowOf(backup).getNextStartedActivity().getComponent().getClassName());
		assertEquals(hidden, SenderConfig.isHiddenContentEnabled(context, null));
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE))
				.getNextScheduledAlarm().getTriggerAtMs());
		assertEquals(3, at.get(Calendar.HOUR_OF_DAY));
		assertEquals(30, at.get(Calendar.MINUTE));
		// The guide is done: the next entry goes to the box, not to the guide again.
		assertEquals(PrivacyConversationList.class.getName(),
				shadowOf(enter()).getNextStartedActivity().getComponent().getClassName());
	}
}
