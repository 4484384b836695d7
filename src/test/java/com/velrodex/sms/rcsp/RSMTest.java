package com.velrodex.sms.rcsp;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.velrodex.db.SendLogDatabase;
import com.velrodex.sms.ui.LauncherHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Delivery report: the radio fills the sender's RSM PendingIntent with the status report PDU. */
@RunWith(RobolectricTestRunner.class)
public class RSMTest {

	/** SMS-STATUS-REPORT for 5550100: reference 1, delivered (status 0). */
	private static final String REPORT = "0006010781550501F0" + "42103021000000" + "42103021000500" + "00";

	/** The radio's report for the sent message: delivered, at 2024-01-03 12:00:00 UTC (service centre time). */
	public static void deliver(Context context, Uri message) {
		byte[] pdu = new byte[REPORT.length() / 2];
		for (int i = 0; i < pdu.length; i++) {
			pdu[i] = (byte) Integer.parseInt(REPORT.substring(2 * i, 2 * i + 2), 16);
		}
		context.sendBroadcast(new Intent(RSM.deliveryReportAction, message, context, RSM.class)
				.putExtra("pdu", pdu).putExtra("format", "3gpp"));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void deliveryReportNotifiesAndRecordsTheMessage() {
		Context context = LauncherHost.install();
		checkDeliveryNotifiesAndIsRecorded(context);
	}

	/** A CDMA phone maps the report's status first; delivered stays delivered. */
	@Test
	public void deliveryReportOnACdmaPhoneNotifies() {
		Context context = LauncherHost.install();
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
				.setPhoneType(TelephonyManager.PHONE_TYPE_CDMA);
		checkDeliveryNotifiesAndIsRecorded(context);
	}

	private static void checkDeliveryNotifiesAndIsRecorded(Context context) {
		ContentValues values = new ContentValues();
		values.put("address", "5550100");
		values.put("body", "Parcel is at the desk");
		values.put("status", 32);
		Uri message = context.getContentResolver().insert(Uri.parse("content://sms/sent"), values);
		deliver(context, message);

		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(shadowOf(manager).getAllNotifications().stream().anyMatch(
				n -> "5550100".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))));
		try (Cursor c = SendLogDatabase.getDatabase(SendLogDatabase.SEND_LOG_DB, context)
				.rawQuery("select TIMESTAMP from DELIVERY_REPORT where MESSAGE_ID = ?",
						new String[] {message.getLastPathSegment()})) {
			assertTrue(c.moveToFirst());
			assertTrue(c.getLong(0) > 0);
		}
	}
}
