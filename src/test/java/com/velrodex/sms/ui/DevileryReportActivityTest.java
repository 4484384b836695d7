package com.velrodex.sms.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/** Delivery report screen: the undelivered tab lists a message that failed to send. */
@RunWith(RobolectricTestRunner.class)
public class DevileryReportActivityTest {

	@Test
	public void undeliveredTabListsFailedMessage() {
		Context context = LauncherHost.install();
		ContentValues values = new ContentValues();
		values.put("address", "5550100");
		values.put("body", "Running ten minutes late");
		values.put("date", System.currentTimeMillis());
		context.getContentResolver().insert(Uri.parse("content://sms/failed"), values);

		Activity screen = Robolectric.buildActivity(DevileryReportActivity.class).setup().get();
		View root = screen.getWindow().getDecorView();
		assertTrue(LauncherHost.idle(() -> LauncherHost.texts(root).contains("Running ten minutes late"), 20));
	}
}
