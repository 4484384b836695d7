package com.velrodex.sms.ui.myhc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.ui.LauncherHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The skin upgrade notice, opened from the services tab: download, then activate once the skin is installed. */
@RunWith(RobolectricTestRunner.class)
public class SkinUpgradeNoticeTest {

	private static boolean tap(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			while (!view.isClickable()) {
				view = (View) view.getParent();
			}
			return view.performClick();
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (tap(((ViewGroup) view).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void noticeOffersTheDownloadThenActivatesTheInstalledSkin() throws Exception {
		Context context = LauncherHost.install();
		Activity main = LauncherHost.startLauncher(context);
		shadowOf(main).clearNextStartedActivities();
		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(4);
		LauncherHost.idle(() -> false, 5);
		// The online group's first row, as the list draws it below the fold.
		ExpandableListView services = (ExpandableListView) main.findViewById(R.id.sl_elv_service);
		View online = services.getExpandableListAdapter().getChildView(1, 0, false, null, services);
		assertTrue(tap(online, main.getString(R.string.skin_type_title)));
		Intent open = shadowOf(main).getNextStartedActivity();
		SkinUpgradeNoticeActivity notice = Robolectric.buildActivity(SkinUpgradeNoticeActivity.class, open).setup().get();
		assertEquals(View.VISIBLE, notice.downloadButton.getVisibility());
		assertEquals(View.GONE, notice.activeButton.getVisibility());

		// SkinLoadService's broadcast once the host has installed the skin package.
		context.sendBroadcast(new Intent("com.velrodex.sms.ui.myhc.SkinSettingActivity").putExtra("cmd", 51)
				.putExtra("packagename", "package:" + notice.getSkinFileKey()));
		LauncherHost.idle(() -> false, 1);
		assertEquals(View.GONE, notice.downloadButton.getVisibility());
		notice.activeButton.performClick();
		assertTrue(SenderConfig.isSkinUpgradeDone(context));
		assertEquals(View.VISIBLE, notice.skinListButton.getVisibility());

		// Once activated, the notice gives way to the skin list.
		Activity again = Robolectric.buildActivity(SkinUpgradeNoticeActivity.class, open).setup().get();
		assertEquals(SkinSettingActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		assertTrue(again.isFinishing());
	}
}
