package com.velrodex.sms.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.velrodex.contacts.social.sync.FBMain;
import com.velrodex.nextsms.R;
import com.velrodex.sender.HcPreferenceActivity;
import com.velrodex.sender.HcSocialNetworkPerference;
import com.velrodex.sender.NotificationSettingPreference;
import com.velrodex.sender.SenderConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Main menu → settings hub → notification screen, whose popup switch the receive service reads. */
@RunWith(RobolectricTestRunner.class)
public class SettingsHubTest {

	/** Clicks the row with this title and returns the screen it starts, if any. */
	public static Intent clickRow(Activity screen, int title) {
		ListView list = screen.findViewById(android.R.id.list);
		String wanted = screen.getString(title);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			TextView titleView = list.getAdapter().getView(i, null, list).findViewById(android.R.id.title);
			if (titleView != null && wanted.contentEquals(titleView.getText())) {
				list.performItemClick(null, i, i);
				return shadowOf((Application) screen.getApplicationContext()).getNextStartedActivity();
			}
		}
		throw new AssertionError("no row " + wanted);
	}

	@Test
	public void menuOpensTheHubWhichRoutesToNotificationsWherePopupsTurnOff() throws Exception {
		Context context = LauncherHost.install();
		Activity main = LauncherHost.startLauncher(context);
		ConversationExListTest.chooseFromThreadMenu(main, 3);
		Intent hub = shadowOf((Application) context).getNextStartedActivity();
		assertEquals(HcPreferenceActivity.class.getName(), hub.getComponent().getClassName());

		Activity settings = Robolectric.buildActivity(HcPreferenceActivity.class, hub).setup().get();
		Intent notifications = clickRow(settings, R.string.pref_notif_cat);
		assertEquals(NotificationSettingPreference.class.getName(), notifications.getComponent().getClassName());

		Activity screen = Robolectric.buildActivity(NotificationSettingPreference.class, notifications).setup().get();
		assertTrue(SenderConfig.isAllowedPopup(context));
		clickRow(screen, R.string.pref_enabled_title);
		assertFalse(SenderConfig.isAllowedPopup(context));
	}

	/** On a phone with the Blur social service the hub offers social settings, whose Facebook row opens the friend sync. */
	@Test
	public void socialSettingsOpenFromTheHubOnABlurPhone() {
		Context context = LauncherHost.install();
		PackageInfo blur = new PackageInfo();
		blur.packageName = "com.motorola.blur.service.main";
		shadowOf(context.getPackageManager()).installPackage(blur);
		Activity hub = Robolectric.buildActivity(HcPreferenceActivity.class).setup().get();
		Intent social = clickRow(hub, R.string.pref_social_network);
		assertEquals(HcSocialNetworkPerference.class.getName(), social.getComponent().getClassName());
		Activity screen = Robolectric.buildActivity(HcSocialNetworkPerference.class, social).setup().get();
		assertEquals(FBMain.class.getName(), clickRow(screen, R.string.fb_title_description).getComponent().getClassName());
	}
}

