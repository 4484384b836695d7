package com.velrodex.sms.ui.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velrodex.im.util.CountryCode;
import com.velrodex.im.util.MyInfoManager;
import com.velrodex.nextsms.R;
import com.velrodex.sms.ui.LauncherHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Bind phone: Next with no country asks for one; the country row opens the country list, and
 * typing in its search narrows it; on the next step the right code binds the number and says so,
 * and back asks before leaving.
 */
@RunWith(RobolectricTestRunner.class)
public class BindTelNumberTest {

	@Test
	public void countrySearchLeavesTheMatchingCountry() {
		Context context = LauncherHost.install();
		Activity bind = Robolectric.buildActivity(BindTelNumber.class, new Intent(context, BindTelNumber.class))
				.setup().get();
		bind.findViewById(R.id.bind_btn_next).performClick();
		TextView hint = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.ht_txt_msg);
		assertEquals(bind.getString(R.string.key_chooselocal), hint.getText().toString());

		bind.findViewById(R.id.bind_lin_country).performClick();
		Intent choose = shadowOf(bind).getNextStartedActivityForResult().intent;
		assertEquals(LocalChoose.class.getName(), choose.getComponent().getClassName());

		LocalChoose countries = Robolectric.buildActivity(LocalChoose.class, choose).setup().get();
		ListView list = countries.getListView();
		assertTrue(LauncherHost.idle(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1, 60));
		((EditText) countries.findViewById(R.id.country_edit)).setText("ger");
		assertTrue(LauncherHost.idle(() -> list.getAdapter().getCount() == 1, 60));
		assertEquals("Germany", ((CountryCode) list.getItemAtPosition(0)).getCountryName());
	}

	@Test
	public void theRightCodeBindsTheNumberAndSaysSo() {
		BindTelAuth auth = codeStep("5551234", "United States");
		((EditText) auth.findViewById(R.id.bind_edt_code)).setText("4321");
		auth.findViewById(R.id.bind_btn_bind).performClick();
		assertTrue(LauncherHost.idle(() -> ShadowToast.getLatestToast() != null, 100));
		TextView hint = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.ht_txt_msg);
		assertEquals(auth.getString(R.string.key_bind_sucess), hint.getText().toString());
	}

	@Test
	public void backOnTheCodeStepAsksBeforeLeaving() {
		BindTelAuth auth = codeStep("5551234", "United States");
		auth.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		auth.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(auth.isFinishing());
		assertTrue(LauncherHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
				.contains(auth.getString(R.string.cancel_auth_message)));
	}

	@Test
	public void aNumberSavedWithAnEmptyNoteStillBinds() {
		BindTelAuth auth = codeStep("5559876", "");
		((EditText) auth.findViewById(R.id.bind_edt_code)).setText("4321");
		auth.findViewById(R.id.bind_btn_bind).performClick();
		assertTrue(LauncherHost.idle(() -> ShadowToast.getLatestToast() != null, 100));
		assertEquals("15559876", MyInfoManager.getInstance().getBindPhoneNumber());
	}

	/** The code step for a number that the number step saved with its note; the code sent is 4321. */
	private static BindTelAuth codeStep(String number, String note) {
		Context context = LauncherHost.install();
		MyInfoManager.getInstance().savePhoneTemp("US", "1", number, note);
		MyInfoManager.getInstance().setAuthCode("4321");
		return Robolectric.buildActivity(BindTelAuth.class, new Intent(context, BindTelAuth.class)).setup().get();
	}
}
