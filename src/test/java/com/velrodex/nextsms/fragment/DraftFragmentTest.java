package com.velrodex.nextsms.fragment;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.velrodex.nextsms.R;
import com.velrodex.sms.ui.LauncherHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The main screen's drafts tab lists an SMS draft. */
@RunWith(RobolectricTestRunner.class)
public class DraftFragmentTest {

	@Test
	public void draftsTabListsAnSmsDraft() throws Exception {
		Context context = LauncherHost.install();
		ContentValues values = new ContentValues();
		values.put("address", "+15550100");
		values.put("body", "Half-written reply about noon");
		values.put("date", System.currentTimeMillis());
		context.getContentResolver().insert(Uri.parse("content://sms/draft"), values);

		Activity main = LauncherHost.startLauncher(context);
		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(2);
		LauncherHost.idle(() -> false, 5);
		// FragmentPagerAdapter tags each page with the pager's id and the page's position.
		View tab = ((FragmentActivity) main).getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":2").getView();
		assertTrue(LauncherHost.idle(() -> LauncherHost.texts(tab).stream()
				.anyMatch(t -> t.contains("Half-written reply")), 40));
	}
}
