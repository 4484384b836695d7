package com.velrodex.sms.ui;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrodex.nextsms.R;
import com.velrodex.sms.rcsp.SRS;
import com.velrodex.sms.transaction.ConversationIntents;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Delivery report screen: after a boot the failed-send notice is shown, and it opens the screen
 * whose undelivered tab lists the message that failed to send, also once the screen has turned.
 */
@RunWith(RobolectricTestRunner.class)
public class DevileryReportActivityTest {

	@Test
	public void failedSendNoticeOpensUndeliveredTab() {
		Context context = LauncherHost.install();
		ContentValues values = new ContentValues();
		values.put("address", "5550100");
		values.put("body", "Running ten minutes late");
		values.put("date", System.currentTimeMillis());
		context.getContentResolver().insert(Uri.parse("content://sms/failed"), values);

		context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(context.getPackageName()));
		LauncherHost.idle(() -> false, 1);
		Intent started = shadowOf((Application) context).getNextStartedService();
		Robolectric.buildService(SRS.class, started).create().startCommand(0, 1);
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(LauncherHost.idle(() -> shadowOf(manager).getNotification(ConversationIntents.FAILED_NOTIFICATION_ID) != null, 100));
		Notification failed = shadowOf(manager).getNotification(ConversationIntents.FAILED_NOTIFICATION_ID);

		Intent open = shadowOf(failed.contentIntent).getSavedIntent();
		assertEquals(DevileryReportActivity.class.getName(), open.getComponent().getClassName());
		Activity screen = Robolectric.buildActivity(DevileryReportActivity.class, open).setup().get();
		View root = screen.getWindow().getDecorView();
		assertTrue(LauncherHost.idle(() -> LauncherHost.texts(root).contains("Running ten minutes late"), 20));
	}

	@Test
	public void screenTurnedAfterOpeningStillListsTheUndeliveredMessage() {
		Context context = LauncherHost.install();
		ContentValues values = new ContentValues();
		values.put("address", "5550101");
		values.put("body", "Parcel left at the door");
		values.put("date", System.currentTimeMillis());
		context.getContentResolver().insert(Uri.parse("content://sms/failed"), values);

		ActivityController<DevileryReportActivity> screen = Robolectric.buildActivity(DevileryReportActivity.class,
				new Intent(context, DevileryReportActivity.class)).setup();
		screen.recreate();
		View root = screen.get().getWindow().getDecorView();
		assertTrue(LauncherHost.idle(() -> LauncherHost.texts(root).contains("Parcel left at the door"), 20));
	}

	// Tapping the older of two unsent messages turns that one back into a draft, not the last row drawn.
	@Test
	public void tappedUnsentMessageIsTheOneReopened() {
		Context context = LauncherHost.install();
		long now = System.currentTimeMillis();
		for (String address : new String[] { "5550102", "5550103" }) {
			ContentValues values = new ContentValues();
			values.put("address", address);
			values.put("body", "Call me back");
			values.put("date", now += 1000);
			context.getContentResolver().insert(Uri.parse("content://sms/outbox"), values);
		}
		UndeliveredMessagesActivity screen = Robolectric.buildActivity(UndeliveredMessagesActivity.class).setup().get();
		LauncherHost.idle(() -> screen.getListView().getChildCount() == 2, 20);
		screen.getListView().performItemClick(screen.getListView().getChildAt(1), 1, 1);
		android.database.Cursor c = context.getContentResolver().query(Uri.parse("content://sms"),
				new String[] { "address" }, "type = 3", null, null);
		assertTrue(c.moveToFirst());
		assertEquals("5550102", c.getString(0));
		c.close();
	}

	// A failed report shows the red cross and a pending one the pending icon.
	@Test
	public void reportRowShowsTheIconOfItsStatus() {
		Context context = LauncherHost.install();
		DeliveryReportListItem row = new DeliveryReportListItem(context, null);
		for (int id : new int[] { R.id.address, R.id.status, R.id.date }) {
			TextView text = new TextView(context);
			text.setId(id);
			row.addView(text);
		}
		ImageView icon = new ImageView(context);
		icon.setId(R.id.status_icon);
		row.addView(icon);
		row.onFinishInflate();
		row.bind("5550100", context.getString(R.string.status_failed));
		assertEquals(R.drawable.hc_red_x_18, shadowOf(icon.getDrawable()).getCreatedFromResId());
		row.bind("5550100", context.getString(R.string.status_pending));
		assertEquals(R.drawable.hc_pending, shadowOf(icon.getDrawable()).getCreatedFromResId());
	}
}
