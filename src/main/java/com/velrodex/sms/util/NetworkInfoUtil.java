package com.velrodex.sms.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Describes the active network for diagnostic reports. */
public class NetworkInfoUtil {

    /** Type and subtype of the active network, such as "MOBILE LTE" or "WIFI"; "none" when offline. */
    public static String getNetworkType2(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null) {
            return "none";
        }
        String subtype = info.getSubtypeName();
        return subtype == null || subtype.length() == 0 ? info.getTypeName() : info.getTypeName() + " " + subtype;
    }
}
