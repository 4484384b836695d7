package com.velrodex.sms.transaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.velrodex.nextsms.R;
import com.velrodex.providers.PrivacyColumns;
import com.velrodex.providers.PrivacyDatabase;
import com.velrodex.providers.PrivacyProvider;
import com.velrodex.sms.ui.LauncherHost;
import com.velrodex.sms.ui.privacy.PrivacyEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The privacy-box widget: the host's update shows the box's unread count; a tap opens the box. */
@RunWith(RobolectricTestRunner.class)
public class HcPrivacyBoxWidgetProviderTest {

	@Test
	public void updateShowsUnreadCountAndTapOpensTheBox() {
		Context context = LauncherHost.install();
		if (PrivacyDatabase.getInstance() != null) {
			PrivacyDatabase.getInstance().setNeedsRecreate(true);
		}
		Robolectric.setupContentProvider(PrivacyProvider.class, PrivacyProvider.CONTENT_URI.getAuthority());
		for (String text : new String[] { "first", "second" }) {
			ContentValues values = new ContentValues();
			values.put(PrivacyColumns.ADDRESS, "5551234");
			values.put(PrivacyColumns.DATA, text);
			values.put(PrivacyColumns.TYPE, 1);
			values.put(PrivacyColumns.TIMESTAMP, System.currentTimeMillis());
			context.getContentResolver().insert(PrivacyProvider.CONTENT_URI, values);
		}
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		ComponentName provider = new ComponentName(context, HcPrivacyBoxWidgetProvider.class);
		shadowOf(manager).bindAppWidgetId(9, provider);

		new HcPrivacyBoxWidgetProvider().onReceive(context, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
				.setComponent(provider).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { 9 }));
		View widget = shadowOf(manager).getViewFor(9);
		assertTrue(LauncherHost.texts(widget).toString(), LauncherHost.texts(widget).contains("2"));

		widget.findViewById(R.id.AppWidgetMainLayout).performClick();
		Intent opened = shadowOf((Application) context).getNextStartedActivity();
		assertEquals(PrivacyEntryActivity.class.getName(), opened.getComponent().getClassName());
	}
}
