package com.velrodex.sender;

import static org.junit.Assert.assertEquals;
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
import com.velrodex.sms.ui.HcNumPinActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Security settings: choosing the PIN lock sets a PIN, typed twice, that then guards the app. */
@RunWith(RobolectricTestRunner.class)
public class HcSecurityPreferenceTest {

	private static void press(Activity pin, int... keys) {
		for (int key : keys) {
			pin.findViewById(key).performClick();
		}
	}

	@Test
	public void choosingPinLockSetsTheTypedPin() {
		Context context = RuntimeEnvironment.getApplication();
		HcSecurityPreference screen = Robolectric.buildActivity(HcSecurityPreference.class).setup().get();
		ListView list = screen.getListView();
		String title = screen.getString(R.string.lock_type_title);
		int row = -1;
		for (int i = 0; i < list.getAdapter().getCount() && row < 0; i++) {
			View view = list.getAdapter().getView(i, null, list);
			TextView titleView = (TextView) view.findViewById(android.R.id.title);
			row = titleView != null && title.contentEquals(titleView.getText()) ? i : -1;
		}
		list.performItemClick(null, row, row);
		((AppDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
		shadowOf(Looper.getMainLooper()).idle();

		Intent setup = shadowOf(screen).getNextStartedActivity();
		assertEquals(HcNumPinActivity.class.getName(), setup.getComponent().getClassName());
		Activity pin = Robolectric.buildActivity(HcNumPinActivity.class, setup).setup().get();
		press(pin, R.id.BtnOne, R.id.BtnThree, R.id.BtnFive, R.id.BtnSeven, R.id.footerRightButton);
		press(pin, R.id.BtnOne, R.id.BtnThree, R.id.BtnFive, R.id.BtnSeven, R.id.footerRightButton);
		assertTrue(pin.isFinishing());
		assertEquals(2, SenderConfig.getLockType(context));
		assertTrue(SenderConfig.checkPin(context, "1357", SendPrivacy.DEFAULT));
	}
}
