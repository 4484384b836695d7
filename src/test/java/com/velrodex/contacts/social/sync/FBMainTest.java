package com.velrodex.contacts.social.sync;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.velrodex.nextsms.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Friend photo sync starts with the social sign-in; its SDK is a stand-in that refuses to sign in,
 * so the job ends at the sign-in failure message and no friend list opens.
 */
@RunWith(RobolectricTestRunner.class)
public class FBMainTest {

	@Test
	public void aRefusedSignInSaysSoAndOpensNoFriendList() {
		FBMain main = Robolectric.buildActivity(FBMain.class,
				new Intent(RuntimeEnvironment.getApplication(), FBMain.class)).setup().get();
		main.findViewById(R.id.login_button).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith(main.getString(R.string.fb_login_failed_text)));
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}
