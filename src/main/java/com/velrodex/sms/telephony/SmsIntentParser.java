/*
 * Reads incoming SMS broadcasts. One method joins the bodies of all PDUs in the intent, and the
 * other hands the intent to the platform parser.
 */
package com.velrodex.sms.telephony;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import com.velrodex.sms.util.StringUtils2;

public class SmsIntentParser {
	public static String extractSmsBody(final Intent intent) {
		Bundle extras = intent.getExtras();
		if (extras == null)
			return null;

		// Expects the pdus extra to be present. Bodies are appended in array order, so a message
		// split across parts is rejoined, and an empty result becomes null.
		Object[] pdus = (Object[]) extras.get("pdus");
		SmsMessage[] messages = new SmsMessage[pdus.length];
		byte[] pdu = null;
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < messages.length; i++) {
			pdu = (byte[]) pdus[i];
			messages[i] = SmsMessage.createFromPdu(pdu);
			body.append(messages[i].getMessageBody().toString());
		}

		String string = body.toString();
		if (StringUtils2.isEmpty(string)) {
			return null;
		} else {
			return string;
		}
	}

	/**
	 * The messages of an SMS broadcast, each PDU read in the format the intent names.
	 */
	public static SmsMessage[] parseIntent(Intent intent, Context context) {
		return Telephony.Sms.Intents.getMessagesFromIntent(intent);
	}
}
