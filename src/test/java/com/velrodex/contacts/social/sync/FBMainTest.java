package com.velrodex.contacts.social.sync;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.HcDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Friend photo sync starts with the social sign-in; its SDK is a stand-in that refuses to sign in,
 * so the job ends at the sign-in failure message and no friend list opens. The friend list itself
 * asks before a sync, and a No starts none.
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

	@Test
	public void answeringNoToTheSyncQuestionStartsNoSync() throws Exception {
		FriendList list = Robolectric.buildActivity(FriendList.class).setup().get();
		Friend friend = new Friend(new JSONObject("{name:Ann,uid:7,pic_square:s,pic_big:b}"));
		friend.setContactId("3");
		list.friends.add(friend);
		list.findViewById(R.id.sync_image).performClick();
		((HcDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(list).getNextStartedActivity());
	}
}
