package com.velrodex.sms.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Telephony.Mms;

import com.google.android.mms.pdu.PduHeaders;
import com.google.android.mms.util.SqliteWrapper;

/**
 * Addresses of an MMS as the MMS provider keeps them in the message's addr rows.
 */
public class ContactNames {

    /** The sender (FROM) address of the MMS at uri, or null when it has none. */
    public static String getAddressFromUri(Context context, Uri uri) {
        Cursor cursor = SqliteWrapper.query(context, context.getContentResolver(),
                uri.buildUpon().appendPath("addr").build(), new String[] { Mms.Addr.ADDRESS },
                Mms.Addr.TYPE + "=?", new String[] { String.valueOf(PduHeaders.FROM) }, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
