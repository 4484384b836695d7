package com.velrodex.sms.ui.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.velrodex.nextsms.R;
import com.velrodex.sms.ui.LauncherHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Sign-in and registration screens. Sign-in is refused by the native authorization (no sign info
 * for the account), and registration posts to the app server's hidden URL; both stop there. Then
 * the screens behind a sign-in: friend search and the own profile.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

	@Test
	public void signInIsRefusedWithTheIncorrectAccountDialog() {
		Context context = LauncherHost.install();
		// Every device has an id of its own.
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		Activity login = Robolectric.buildActivity(Login.class, new Intent(context, Login.class)).setup().get();
		((TextView) login.findViewById(R.id.login_edt_name)).setText("alice");
		((TextView) login.findViewById(R.id.login_edt_pwd)).setText("alice-key");
		login.findViewById(R.id.login_btn_login).performClick();

		String incorrect = context.getString(R.string.service_update_dialog_message_incorrect);
		assertTrue(LauncherHost.idle(() -> {
			Dialog shown = ShadowDialog.getLatestDialog();
			return shown != null && shown.isShowing()
					&& LauncherHost.texts(shown.getWindow().getDecorView()).contains(incorrect);
		}, 100));
	}

	@Test
	public void registrationThatTheServerCannotTakeShowsBadRequest() {
		Context context = LauncherHost.install();
		Activity register = Robolectric.buildActivity(Register.class, new Intent(context, Register.class)).setup().get();
		((TextView) register.findViewById(R.id.reg_edt_name)).setText("alice7");
		((TextView) register.findViewById(R.id.reg_edt_pwd)).setText("secret7");
		((TextView) register.findViewById(R.id.reg_edt_email)).setText("alice@mail.example");
		((CheckBox) register.findViewById(R.id.reg_chk_agree)).setChecked(true);
		register.findViewById(R.id.reg_btn_register).performClick();

		String bad = context.getString(R.string.bad_request);
		assertTrue(LauncherHost.idle(() -> {
			Toast toast = ShadowToast.getLatestToast();
			return toast != null && LauncherHost.texts(toast.getView()).contains(bad);
		}, 100));
	}

	@Test
	public void aFriendSearchTabChangesTheSearchType() {
		Context context = LauncherHost.install();
		SearchFriendActivity search = Robolectric.buildActivity(SearchFriendActivity.class,
				new Intent(context, SearchFriendActivity.class)).setup().get();
		search.findViewById(R.id.search_img_random).performClick();
		assertEquals(SearchType.FriendRandom, search.searchType);
	}

	@Test
	public void theOwnProfileOpensWithTheDefaultAvatar() {
		Context context = LauncherHost.install();
		ProfileSelf profile = Robolectric.buildActivity(ProfileSelf.class, new Intent(context, ProfileSelf.class)).setup().get();
		assertNotNull(((BitmapDrawable) profile.headImageView.getHeaderImage().getDrawable()).getBitmap());
	}
}
