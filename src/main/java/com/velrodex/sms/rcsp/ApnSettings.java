package com.velrodex.sms.rcsp;

import android.content.Context;
import android.database.Cursor;
import android.provider.Telephony;
import android.text.TextUtils;

import com.google.android.mms.util.SqliteWrapper;

/**
 * Where MMS goes for one APN: the MMSC URL and the MMS proxy with its port. The loaders fill the
 * fields from the carrier's APN table; the fixed carrier settings come through the constructor.
 */
public class ApnSettings {
    protected String mmscUrl;
    protected String proxyAddress;
    protected int proxyPort = -1;
    protected int simSlot = -1;

    public ApnSettings() {
    }

    public ApnSettings(String mmscUrl, String proxyAddress, int proxyPort) {
        this.mmscUrl = mmscUrl;
        this.proxyAddress = proxyAddress;
        this.proxyPort = proxyPort;
    }

    /**
     * The current carrier's MMS APN, the one named apnName when it is given. Null when the APN
     * table holds no such row.
     */
    public static ApnSettings load(Context context, String apnName) {
        String selection = Telephony.Carriers.CURRENT + " IS NOT NULL";
        String[] selectionArgs = null;
        if (!TextUtils.isEmpty(apnName)) {
            selection += " AND " + Telephony.Carriers.APN + "=?";
            selectionArgs = new String[] {apnName.trim()};
        }
        Cursor cursor = SqliteWrapper.query(context, context.getContentResolver(),
                Telephony.Carriers.CONTENT_URI, null, selection, selectionArgs, null);
        if (cursor == null) {
            return null;
        }
        try {
            while (cursor.moveToNext()) {
                if (isValidApnType(cursor.getString(cursor.getColumnIndexOrThrow(Telephony.Carriers.TYPE)), "mms")) {
                    ApnSettings apn = new ApnSettings(
                            cursor.getString(cursor.getColumnIndexOrThrow(Telephony.Carriers.MMSC)),
                            cursor.getString(cursor.getColumnIndexOrThrow(Telephony.Carriers.MMSPROXY)), -1);
                    if (apn.isProxySet()) {
                        try {
                            apn.proxyPort = Integer.parseInt(cursor.getString(
                                    cursor.getColumnIndexOrThrow(Telephony.Carriers.MMSPORT)));
                        } catch (NumberFormatException e) {
                        }
                    }
                    return apn;
                }
            }
        } finally {
            cursor.close();
        }
        return null;
    }

    /**
     * The MMS APN named by a connected network's extra info; only false is passed for the flag.
     */
    public static ApnSettings fromExtraInfo(Context context, String extraInfo, boolean isehpro) {
        return load(context, extraInfo);
    }

    /**
     * An empty type list, the wildcard or the requested type among the comma-separated types
     * serves the request.
     */
    protected static boolean isValidApnType(String types, String requestType) {
        if (TextUtils.isEmpty(types)) {
            return true;
        }
        for (String type : types.split(",")) {
            type = type.trim();
            if (type.equals("*") || type.equalsIgnoreCase(requestType)) {
                return true;
            }
        }
        return false;
    }

    public boolean isProxySet() {
        return !TextUtils.isEmpty(proxyAddress);
    }

    public String getMmscUrl() {
        return mmscUrl;
    }

    /**
     * The host a request is sent to: the MMSC.
     */
    public String getHost() {
        return mmscUrl;
    }

    public String getProxyAddress() {
        return proxyAddress;
    }

    public int getProxyPort() {
        return proxyPort;
    }
}
