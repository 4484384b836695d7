/*
 * Fills the inherited MMS connection settings (MMSC URL, proxy address and proxy port) for one SIM
 * slot at construction time. For the primary slot it queries an APN table under a fixed content
 * URI, narrowed by APN name when one is given. If that finds nothing it falls back to the system
 * carrier rows that have an MMSC, and takes the first row whose type passes isValidApnType. Any
 * other slot gets fixed values and no database lookup.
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

public class ApnConfigLoader extends ApnSettings {
	/**
	 * Base URI for the primary-slot query; a path segment is appended to it before it is used.
	 */
	public static Uri primaryApnUri = Uri.parse(hcautz.getInstance()
			.a1("BCD3334F2E015E1C1DAA0B844AE6B288E3FC30BB0603E6A6B60BE2FD2E924E2B0D6261369DB321DF"));

	public static Uri secondaryApnUri = Uri.parse(hcautz.getInstance()
			.a1("BCD3334F2E015E1C1DAA0B844AE6B288B9B64A32B5D85D9B0D6261369DB321DF"));


	public ApnConfigLoader(Context context, final String apnId, final int sim) {
		super();
		simSlot = sim;
		if (sim == (SenderConfig.PRIMARY_SIM)) {
			// Load mms settings from Db.
			Cursor cursor = null;
			Uri apnUri = primaryApnUri;
			String apnSelection = null;
			String[] apnSelectionArgs = null;

			// A null apnId leaves the selection empty, so every row under the URI is a candidate.
			if (apnId != null) {
				apnSelection = "apn=?";
				apnSelectionArgs = new String[] { apnId };
			}

			cursor = SqliteWrapper.query(context, context.getContentResolver(),
					Uri.withAppendedPath(apnUri, hcautz.getInstance().a1("051B57E6DA788DF8")), null,
					apnSelection, apnSelectionArgs, null);
			// A missing or empty result from the slot table falls back to all system carrier rows
			// with a non-empty mmsc; if that is empty too, the settings keep their defaults.
			if (cursor == null || cursor.getCount() == 0) {
				cursor = SqliteWrapper.query(context, context.getContentResolver(),
						Telephony.Carriers.CONTENT_URI, null, "length(mmsc)>0", null, null);
				if (cursor == null || cursor.getCount() == 0)
					return;

			}
			try {

				// Rows are scanned in cursor order and the loop ends once a matching row has
				// stored a non-empty mmscUrl, so the earliest usable row wins.
				while (cursor.moveToNext() && TextUtils.isEmpty(mmscUrl)) {
					
					boolean matches;
					if (simSlot == SenderConfig.PRIMARY_SIM) {
						matches = isValidApnType(
								cursor.getString(cursor.getColumnIndexOrThrow("type")),
								hcautz.getInstance().a1("0E482CB9F7B0B09C"));
					} else {
						matches = false;
					}

					if (matches) {
						mmscUrl = cursor.getString(cursor.getColumnIndexOrThrow("mmsc"));
						proxyAddress = cursor.getString(cursor.getColumnIndexOrThrow("mmsproxy"));
						
						// The port is read only when a proxy is set; a port that is not a number
						// is ignored and proxyPort keeps its earlier value.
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
				// The finally block closes whichever cursor the loop used, including when
				// getColumnIndexOrThrow throws on a missing column.
				if (cursor != null) {
					cursor.close();
				}
			}
		} else {
			// Slots other than the primary one skip the database and use fixed values for all
			// three settings.
			mmscUrl = hcautz.getInstance().a1("FD2006796A6209C03FDA59975F0C78AE42E24F5EFC0DEDDA");
			proxyAddress = hcautz.getInstance().a1("5F3409ECB29D3694F1A723141D60DC54");
			proxyPort = Integer.valueOf(hcautz.getInstance().a1("1637C2DE4ADB1D7A"));
		}
	}
}
