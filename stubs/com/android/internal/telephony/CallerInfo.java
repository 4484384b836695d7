// Stand-in for com.android.internal.telephony.CallerInfo, which API 35 no longer has: it looks the number up in the contacts provider.
package com.android.internal.telephony;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.PhoneLookup;

public class CallerInfo {

	/** The contact's name for the number, or the number itself when no contact has it. */
	public static String getCallerId(Context context, String number) {
		if (number == null || number.length() == 0) {
			return number;
		}
		Cursor cursor = context.getContentResolver().query(
				Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number)),
				new String[] { PhoneLookup.DISPLAY_NAME }, null, null, null);
		if (cursor == null) {
			return number;
		}
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : number;
		} finally {
			cursor.close();
		}
	}
}
