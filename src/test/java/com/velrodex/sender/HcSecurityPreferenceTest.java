package com.velrodex.sender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.AppDialog;
import com.velrodex.sms.ui.ConversationExList;
import com.velrodex.sms.ui.HcNumPinActivity;
import com.velrodex.sms.ui.LauncherHost;
import com.velrodex.sms.ui.MainGuideActivity;
import com.velrodex.sms.ui.PatternLock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Security settings: choosing the PIN lock sets a PIN, typed twice, that then guards the app;
 * removing the pattern lock leaves the app unlocked.
 */
@RunWith(RobolectricTestRunner.class)
public class HcSecurityPreferenceTest {

	private static void press(Activity pin, int... keys) {
		for (int key : keys) {
			pin.findViewById(key).performClick();
		}
	}

	// Picks a lock type (0 none, 1 pattern, 2 PIN) from the screen's lock type row.
	private static void chooseLockType(HcSecurityPreference screen, int type) {
		ListView list = screen.getListView();
		String title = screen.getString(R.string.lock_type_title);
		int row = -1;
		for (int i = 0; i < list.getAdapter().getCount() && row < 0; i++) {
			View view = list.getAdapter().getView(i, null, list);
			TextView titleView = (TextView) view.findViewById(android.R.id.title);
			row = titleView != null && title.contentEquals(titleView.getText()) ? i : -1;
		}
		list.performItemClick(null, row, row);
		((AppDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, type, type);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void choosingPinLockSetsTheTypedPin() {
		Context context = RuntimeEnvironment.getApplication();
		HcSecurityPreference screen = Robolectric.buildActivity(HcSecurityPreference.class).setup().get();
		chooseLockType(screen, 2);

		Intent setup = shadowOf(screen).getNextStartedActivity();
		assertEquals(HcNumPinActivity.class.getName(), setup.getComponent().getClassName());
		Activity pin = Robolectric.buildActivity(HcNumPinActivity.class, setup).setup().get();
		press(pin, R.id.BtnOne, R.id.BtnThree, R.id.BtnFive, R.id.BtnSeven, R.id.footerRightButton);
		press(pin, R.id.BtnOne, R.id.BtnThree, R.id.BtnFive, R.id.BtnSeven, R.id.footerRightButton);
		assertTrue(pin.isFinishing());
		assertEquals(2, SenderConfig.getLockType(context));
		assertTrue(SenderConfig.checkPin(context, "1357", SendPrivacy.DEFAULT));
	}

	// The screen turns between the two entries: the first entry is kept, so the same PIN typed
	// again is set.
	@Test
	public void aPinTypedAgainAfterTheScreenTurnsIsSet() {
		Context context = RuntimeEnvironment.getApplication();
		HcSecurityPreference screen = Robolectric.buildActivity(HcSecurityPreference.class).setup().get();
		chooseLockType(screen, 2);

		ActivityController<HcNumPinActivity> pin = Robolectric.buildActivity(HcNumPinActivity.class,
				shadowOf(screen).getNextStartedActivity()).setup();
		press(pin.get(), R.id.BtnTwo, R.id.BtnFour, R.id.BtnSix, R.id.BtnEight, R.id.footerRightButton);
		pin.recreate();
		press(pin.get(), R.id.BtnTwo, R.id.BtnFour, R.id.BtnSix, R.id.BtnEight, R.id.footerRightButton);
		assertTrue(pin.get().isFinishing());
		assertTrue(SenderConfig.checkPin(context, "2468", SendPrivacy.DEFAULT));
	}

	// Lock type none with the pattern confirmed removes the pattern lock: the launcher then opens
	// the main screen without asking for a lock.
	@Test
	public void removingThePatternLockLeavesTheAppUnlocked() {
		Context context = LauncherHost.install();
		new PatternLock(context).savePattern(PatternLock.stringToPattern("\u0000\u0001\u0002\u0005"));
		SenderConfig.setLockType(context, "1");
		HcSecurityPreference screen = Robolectric.buildActivity(HcSecurityPreference.class).setup().get();
		chooseLockType(screen, 0);
		ShadowActivity.IntentForResult confirm = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(ConfirmLockPattern.class.getName(), confirm.intent.getComponent().getClassName());
		shadowOf(screen).receiveResult(confirm.intent, Activity.RESULT_OK, null);

		// Unlocked, the main screen's first start opens its guide instead of a lock screen.
		Activity main = Robolectric.buildActivity(ConversationExList.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(MainGuideActivity.class.getName(), next.getComponent().getClassName());
		assertFalse(main.isFinishing());
	}
}
