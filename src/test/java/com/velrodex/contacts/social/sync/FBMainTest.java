package com.velrodex.contacts.social.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.ContactsContract;

import com.android.providers.contacts.ContactsProvider;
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

import java.io.File;
import java.io.FileOutputStream;

/**
 * Friend photo sync starts with the social sign-in; its SDK is a stand-in that refuses to sign in,
 * so the job ends at the sign-in failure message and no friend list opens. The friend list itself
 * asks before a sync, and a No starts none. The picture sync skips a friend it can't store and goes on.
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

	@Test
	public void aFriendWithoutContactIdDoesNotStopThePictureSync() throws Exception {
		Robolectric.setupContentProvider(ContactsProvider.class, "com.android.contacts;contacts");
		ContentValues contact = new ContentValues();
		contact.put(ContactsContract.RawContacts.CONTACT_ID, 5);
		RuntimeEnvironment.getApplication().getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, contact);
		File png = File.createTempFile("pic", ".png");
		FileOutputStream out = new FileOutputStream(png);
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		String pic = png.toURI().toString();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PictureSync.class).putExtra("fb_json_friends",
				"[{name:Ann,pic_big:'" + pic + "'},{name:Bob,contactID:'5',pic_big:'" + pic + "'}]");
		Activity sync = Robolectric.buildActivity(PictureSync.class, intent).setup().get();
		for (int i = 0; i < 100 && !sync.isFinishing(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(1, shadowOf(sync).getResultIntent().getIntExtra("synced", -1));
	}
}
