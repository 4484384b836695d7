package com.velrodex.sms.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The app's PIN lock in front of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class AppLockTest {

	private static void press(Activity pin, int... keys) {
		for (int key : keys) {
			pin.findViewById(key).performClick();
		}
	}

	// The main screen asks for the PIN when it starts; a wrong PIN is refused, the right one
	// unlocks, and the screen does not ask again when it comes back.
	@Test
	public void mainScreenAsksForThePinOnceAndTakesOnlyTheRightOne() {
		Context context = LauncherHost.install();
		SenderConfig.setPin(context, "2468");
		SenderConfig.setLockType(context, "2");
		ActivityController<ConversationExList> main = Robolectric.buildActivity(ConversationExList.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
		ShadowActivity shadow = shadowOf(main.get());
		ShadowActivity.IntentForResult lock = shadow.getNextStartedActivityForResult();
		assertEquals(HcNumPinActivity.class.getName(), lock.intent.getComponent().getClassName());

		Activity pin = Robolectric.buildActivity(HcNumPinActivity.class, lock.intent).setup().get();
		press(pin, R.id.BtnOne, R.id.BtnTwo, R.id.BtnThree, R.id.BtnFour, R.id.BtnOK);
		assertFalse(pin.isFinishing());
		press(pin, R.id.BtnTwo, R.id.BtnFour, R.id.BtnSix, R.id.BtnEight);
		assertTrue(pin.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(pin).getResultCode());

		shadow.receiveResult(lock.intent, Activity.RESULT_OK, null);
		main.pause().stop().restart().start().resume();
		assertNull(shadow.getNextStartedActivityForResult());
		assertFalse(main.get().isFinishing());
	}
}
