package com.velrodex.sms.rcsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;

import com.velrodex.sms.SmsMessageWrapper;
import com.velrodex.sms.ui.LauncherHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An SMS_DELIVER broadcast with a real PDU reaches the declared receiver, which starts SRS. */
@RunWith(RobolectricTestRunner.class)
public class ReceiveSmsTest {

	/** A GSM SMS-DELIVER PDU without SMSC, from an international number, 7-bit text. */
	static byte[] deliverPdu(String digits, String text) {
		StringBuilder hex = new StringBuilder("0004");
		hex.append(String.format("%02X91", digits.length()));
		String padded = digits.length() % 2 == 0 ? digits : digits + "F";
		for (int i = 0; i < padded.length(); i += 2) {
			hex.append(padded.charAt(i + 1)).append(padded.charAt(i));
		}
		hex.append("0000").append("52105121000000").append(String.format("%02X", text.length()));
		int bits = 0, acc = 0;
		for (char c : text.toCharArray()) {
			acc |= (c & 0x7F) << bits;
			bits += 7;
			while (bits >= 8) {
				hex.append(String.format("%02X", acc & 0xFF));
				acc >>= 8;
				bits -= 8;
			}
		}
		if (bits > 0) {
			hex.append(String.format("%02X", acc & 0xFF));
		}
		byte[] pdu = new byte[hex.length() / 2];
		for (int i = 0; i < pdu.length; i++) {
			pdu[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return pdu;
	}

	@Test
	public void deliveredSmsReachesTheReceiveServiceWithItsPdu() throws Exception {
		Context context = LauncherHost.install();
		Intent deliver = new Intent(Telephony.Sms.Intents.SMS_DELIVER_ACTION)
				.setPackage(context.getPackageName())
				.putExtra("pdus", new Object[] { deliverPdu("15551234567", "Hello there") })
				.putExtra("format", "3gpp");
		context.sendBroadcast(deliver);
		LauncherHost.idle(() -> false, 1);

		Intent started = shadowOf((Application) context).getNextStartedService();
		assertNotNull(started);
		assertEquals(SRS.class.getName(), started.getComponent().getClassName());
		// SRS reads the sender and text from the started intent's PDUs; storing them stops at
		// the hidden subscription column name (see the report).
		SmsMessageWrapper[] msgs = SRS.extractMessages(started, context);
		assertEquals(1, msgs.length);
		assertEquals("+15551234567", msgs[0].getDisplayOriginatingAddress());
		assertEquals("Hello there", msgs[0].getDisplayMessageBody());
	}

}
