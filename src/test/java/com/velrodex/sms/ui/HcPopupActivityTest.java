package com.velrodex.sms.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;

import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sms.SmsPopupItem;
import com.velrodex.sms.rcsp.MessageSendHelper;
import com.velrodex.sms.rcsp.SRS;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The popup for new messages: shows each, pages with a fling, replies. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HcPopupActivityTest.PlainWallpaper.class)
public class HcPopupActivityTest {

	/** Robolectric's own wallpaper shadow names an SDK 36 class that android-all 35 lacks. */
	@Implements(android.app.WallpaperManager.class)
	public static class PlainWallpaper {
		@Implementation
		protected int getDesiredMinimumHeight() {
			return 0;
		}
	}

	/** Popup smileys load a class whose name is a hidden string (see the report): they are off here. */
	private static Intent popupIntent(Context context, String body, long date) {
		SenderConfig.prefs(context).edit().putBoolean("pref_popup_smileys", false).commit();
		LauncherHost.receive(context, "5550100", body, date);
		return new SmsPopupItem(context, "5550100", body, date, 0).createPopupIntent();
	}

	@Test
	public void popupPagesThroughNewMessages() {
		Context context = LauncherHost.install();
		long now = System.currentTimeMillis();
		ActivityController<HcPopupActivity> controller = Robolectric.buildActivity(HcPopupActivity.class,
				popupIntent(context, "First news", now - 60000)).setup();
		controller.pause().newIntent(popupIntent(context, "Second news", now)).resume();
		HcPopupActivity popup = controller.get();
		LauncherHost.idle(() -> false, 1);
		List<String> shown = LauncherHost.texts(popup.messageSwitcher.getCurrentView());
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("First news", "(1/2)")));

		long t = SystemClock.uptimeMillis();
		popup.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 200, 0));
		popup.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 250, 200, 0));
		popup.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 200, 0));
		LauncherHost.idle(() -> false, 1);
		shown = LauncherHost.texts(popup.messageSwitcher.getCurrentView());
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Second news", "(2/2)")));
	}

	@Test
	public void replyIsHandedToTheSender() {
		Context context = LauncherHost.install();
		HcPopupActivity popup = Robolectric.buildActivity(HcPopupActivity.class,
				popupIntent(context, "Lunch?", System.currentTimeMillis())).setup().get();
		((EditText) popup.findViewById(R.id.super_text_editor)).setText("On my way");
		popup.findViewById(R.id.reply_button).performClick();
		LauncherHost.idle(() -> false, 5);

		Application app = (Application) context;
		Intent queued;
		do {
			queued = shadowOf(app).getNextStartedService();
		} while (!SRS.class.getName().equals(queued.getComponent().getClassName()));
		assertEquals(MessageSendHelper.ACTION_SEND_MESSAGE, queued.getAction());
	}
}
