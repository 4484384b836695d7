/*
 * Loads MMSC URL, proxy address and proxy port for a SIM slot from the APN tables. The URI is
 * chosen by slot and the query is narrowed by APN name when one is given, with a fallback to
 * system carrier rows that have an MMSC. The first row whose type passes isValidApnType supplies
 * the values, and it supplies the port only when a proxy is set.
 */
package com.velrodex.sms.rcsp;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Telephony;
import android.text.TextUtils;

import com.google.android.mms.util.SqliteWrapper;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sender.SenderConfig;

public class DefaultApnConfigLoader extends ApnSettings {
	public static Uri primaryApnUri = Uri.parse(hcautz.getInstance()
			.a1("BCD39B4F2E015E1CB0F5D0FA1FB1D10A54BC611518D3B81F8CB01FD815B324B7"));

	public static Uri secondaryApnUri = Uri.parse(hcautz.getInstance()
			.a1("BCD39E4F2E015E1C72DA59724E648EDC9F5F9BCC6E095D0A6028A9D747B3BE4F"));

	
	public DefaultApnConfigLoader(Context context, final String apnId,
			final int sim) {
		super();

		simSlot = sim;
		// Load mms settings from Db.
		Cursor cursor = null;
		Uri apnUri = null;
		// Any slot value other than PRIMARY_SIM is treated as the secondary slot.
		if (sim == (SenderConfig.PRIMARY_SIM)) {
			apnUri = primaryApnUri;
		} else {
			apnUri = secondaryApnUri;
		}
		String apnSelection = null;
		String[] apnSelectionArgs = null;
		// A null apnId leaves the selection empty, so every row under the URI is considered.
		if (apnId != null) {
			apnSelection = "apn=?";
			apnSelectionArgs = new String[] { apnId };
		}
		cursor = SqliteWrapper.query(context, context.getContentResolver(),
				Uri.withAppendedPath(apnUri, hcautz.getInstance().a1("051B57E6DA788DF8")), null,
				apnSelection, apnSelectionArgs, null);
		// Nothing found in either table returns early and leaves the inherited settings untouched.
		if (cursor == null || cursor.getCount() == 0) {
			cursor = SqliteWrapper.query(context, context.getContentResolver(),
					Telephony.Carriers.CONTENT_URI, null, "length(mmsc)>0", null, null);
			if (cursor == null || cursor.getCount() == 0)
				return;

		}
		try {
			// The loop ends at the first matching row that yields a non-empty mmscUrl; a matching
			// row with an empty mmsc does not stop the scan.
			while (cursor.moveToNext() && TextUtils.isEmpty(mmscUrl)) {
				if (isValidApnType(
						cursor.getString(cursor.getColumnIndexOrThrow("type")),
						hcautz.getInstance().a1("32D12FDD63991195"))) {
					mmscUrl = cursor
							.getString(cursor.getColumnIndexOrThrow("mmsc"));
					proxyAddress = cursor.getString(cursor
							.getColumnIndexOrThrow("mmsproxy"));
					
					
					// An unparsable port string is dropped, leaving proxyPort as it was.
					if (isProxySet()) {
						final String portString = cursor.getString(cursor.getColumnIndexOrThrow("mmsport"));
						try {
							proxyPort = Integer.parseInt(portString);
						} catch (NumberFormatException e) {
						}
					}
					
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
