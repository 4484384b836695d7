package com.velrodex.sms.telephony;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.google.android.mms.pdu.GenericPdu;
import com.google.android.mms.pdu.PduParser;
import com.google.android.mms.util.SqliteWrapper;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.SmsMmsHelper;

public class MmsHelper {
	/**
	 * Returns "" rather than null when data is null, fails to parse or has no addresses. Only the
	 * first address is used.
	 */
	public static String getPduAddress(byte[] data) {
		String address = "";
		if (data != null) {
			GenericPdu pdu = new PduParser(data, true).parse();
			if (pdu != null) {
				String[] add = SmsMmsHelper.getAddressArray(pdu);
				if (add != null && add.length > 0) {
					address = add[0];
				}
			}
		}
		return address;
	}
	
	/**
	 * The id of the inserted row serves as the message id for both the part update and the address
	 * row.
	 */
	public static Uri insertMmsMessage(String subject, String from, Context context, Uri uri,
			ContentValues values) {
		// The part URI is built from the current time in milliseconds, not from the inserted id.
		long contentId = System.currentTimeMillis();
		Uri insertedUri = SqliteWrapper.insert(context, context.getContentResolver(), uri, values);
		// Despite its name, this is the id parsed from the inserted row's URI.
		long threadId = ContentUris.parseId(insertedUri);
		values = new ContentValues(1);
		values.put("mid", threadId);
		SqliteWrapper.update(context, context.getContentResolver(), Uri.parse("content://mms/" + contentId + "/part"), values,
				null, null);

		Uri mUri=Uri.parse(uri + "/" + threadId);

		if (from != null) {
			insertAddress(threadId, 130, from, context);
		}
		return mUri;
	}
	
	/**
	 * The type parameter is not read. Every row gets type 137 and charset 106.
	 */
	private static void insertAddress(long mId, int type, String address,
			Context context) {
		ContentValues values = new ContentValues(3);
		values.put("address", address);
		values.put("charset", 106);
		values.put("type", 137);
		Uri uri = Uri.parse(hcautz.getInstance().a1("BCD3964F2E015E1CD272EE4B00B3C85B") + mId + hcautz
				.getInstance().a1("59A12585D7A9396B"));
		SqliteWrapper.insert(context, context.getContentResolver(), uri, values);
	}
}
