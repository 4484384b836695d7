package com.velrodex.sms.transaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.velrodex.nextsms.R;
import com.velrodex.sender.HcWidgetPreference;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sms.ui.HcWidgetActionsActivity;
import com.velrodex.sms.ui.LauncherHost;
import com.velrodex.sms.ui.SettingsHubTest;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The message widget: the host's update shows the newest received SMS; next pages; the photo opens the actions; its settings filter. */
@RunWith(RobolectricTestRunner.class)
public class HcMediumWidgetProviderTest {

	@Test
	public void updateShowsNewestMessageAndNextPagesToTheOlder() {
		Context context = LauncherHost.install();
		long now = System.currentTimeMillis();
		LauncherHost.receive(context, "5550100", "Older note", now - 60000);
		LauncherHost.receive(context, "5550199", "Newest note", now);
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		ComponentName provider = new ComponentName(context, HcMediumWidgetProvider.class);
		shadowOf(manager).bindAppWidgetId(7, provider);

		// Android hands the update to a new instance of the declared provider.
		new HcMediumWidgetProvider().onReceive(context, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
				.setComponent(provider).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { 7 }));
		LauncherHost.idle(() -> false, 1);
		View widget = shadowOf(manager).getViewFor(7);
		List<String> shown = LauncherHost.texts(widget);
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Newest note", "1/2")));

		widget.findViewById(R.id.nextBtn).performClick();
		LauncherHost.idle(() -> false, 1);
		shown = LauncherHost.texts(shadowOf(manager).getViewFor(7));
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Older note", "2/2")));

		shadowOf(manager).getViewFor(7).findViewById(R.id.contact_image_btn).performClick();
		Intent actions = shadowOf((Application) context).getNextStartedActivity();
		assertEquals(HcWidgetActionsActivity.class.getName(), actions.getComponent().getClassName());
		assertEquals("Older note", actions.getStringExtra(HcWidgetActionsActivity.widgetMessageBodyKey));
		// The actions dialog lists its rows, Reply first.
		Activity dialog = Robolectric.buildActivity(HcWidgetActionsActivity.class, actions).setup().get();
		ListView rows = find(dialog.getWindow().getDecorView(), ListView.class);
		assertTrue(LauncherHost.texts(rows.getAdapter().getView(0, null, rows)).contains(context.getString(R.string.button_reply)));
	}

	@Test
	public void nextStillPagesAfterTheProcessRestarted() {
		Context context = LauncherHost.install();
		long now = System.currentTimeMillis();
		LauncherHost.receive(context, "5550100", "Older note", now - 60000);
		LauncherHost.receive(context, "5550199", "Newest note", now);
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		ComponentName provider = new ComponentName(context, HcMediumWidgetProvider.class);
		shadowOf(manager).bindAppWidgetId(10, provider);
		new HcMediumWidgetProvider().onReceive(context, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
				.setComponent(provider).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { 10 }));
		LauncherHost.idle(() -> false, 1);

		// A new process starts without the list the update loaded; the drawn widget stays.
		HcMediumWidgetProvider.messages = null;
		shadowOf(manager).getViewFor(10).findViewById(R.id.nextBtn).performClick();
		LauncherHost.idle(() -> false, 1);
		List<String> shown = LauncherHost.texts(shadowOf(manager).getViewFor(10));
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Older note", "2/2")));
	}

	@Test
	public void unreadOnlyChosenInWidgetSettingsLeavesReadMessagesOut() {
		Context context = LauncherHost.install();
		long now = System.currentTimeMillis();
		LauncherHost.receive(context, "5550100", "Unread note", now - 60000);
		LauncherHost.receive(context, "5550199", "Read note", now);
		ContentValues read = new ContentValues();
		read.put("read", 1);
		context.getContentResolver().update(Uri.parse("content://sms"), read, "body = ?", new String[] { "Read note" });

		Activity settings = Robolectric.buildActivity(HcWidgetPreference.class).setup().get();
		SettingsHubTest.clickRow(settings, R.string.widget_show_mode_title);
		ListView modes = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
		modes.performItemClick(null, 2, 2); // the third mode, "2": unread only
		LauncherHost.idle(() -> false, 1);

		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		ComponentName provider = new ComponentName(context, HcMediumWidgetProvider.class);
		shadowOf(manager).bindAppWidgetId(8, provider);
		new HcMediumWidgetProvider().onReceive(context, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
				.setComponent(provider).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { 8 }));
		List<String> shown = LauncherHost.texts(shadowOf(manager).getViewFor(8));
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Unread note", "1/1")));
	}

	@Test
	public void countChosenInWidgetSettingsIsHowManyMessagesItPagesThrough() {
		Context context = LauncherHost.install();
		long now = System.currentTimeMillis();
		for (int i = 0; i < 6; i++) {
			LauncherHost.receive(context, "555010" + i, "Note " + i, now - i * 60000);
		}
		Activity settings = Robolectric.buildActivity(HcWidgetPreference.class).setup().get();
		SettingsHubTest.clickRow(settings, R.string.widget_max_num_of_messages_title);
		LauncherHost.chooseFromDialog("5 messages");

		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		ComponentName provider = new ComponentName(context, HcMediumWidgetProvider.class);
		shadowOf(manager).bindAppWidgetId(9, provider);
		new HcMediumWidgetProvider().onReceive(context, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
				.setComponent(provider).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { 9 }));
		assertTrue(LauncherHost.texts(shadowOf(manager).getViewFor(9)).contains("1/5"));
	}

	@Test
	public void autoLockTurnsOnInWidgetSettingsOnceAnAppLockIsSet() {
		Context context = LauncherHost.install();
		SenderConfig.setLockType(context, "1");
		Activity settings = Robolectric.buildActivity(HcWidgetPreference.class).setup().get();
		SettingsHubTest.clickRow(settings, R.string.widget_auto_lock_title);
		assertTrue(SenderConfig.prefs(context).getBoolean("widget_auto_lock", false));
	}

	static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
