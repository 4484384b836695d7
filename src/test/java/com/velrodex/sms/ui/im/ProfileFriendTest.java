package com.velrodex.sms.ui.im;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.velrodex.im.util.SearchCache;
import com.velrodex.nextsms.R;
import com.velrodex.sms.ui.LauncherHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * A profile screen that is already open shows the contact of the new intent it receives.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileFriendTest {

	@Test
	public void aNewIntentShowsTheNewContact() {
		Context context = LauncherHost.install();
		ActivityController<ProfileFriend> profile = Robolectric
				.buildActivity(ProfileFriend.class, profileOf(context, "Ann")).setup();
		profile.newIntent(profileOf(context, "Bob"));
		TextView name = (TextView) profile.get().findViewById(R.id.profile_txt_name);
		assertEquals("Bob", name.getText().toString());
	}

	private static Intent profileOf(Context context, String name) {
		SearchCache info = new SearchCache();
		info.setKeyword(name.toLowerCase() + "@example.com");
		info.setTitle(name);
		return new Intent(context, ProfileFriend.class).putExtra("key_personmode", 2)
				.putExtra("key_userinfo", info);
	}
}
