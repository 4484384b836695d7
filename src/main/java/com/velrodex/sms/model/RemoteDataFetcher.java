/*
 * Fetches a list of records for the device's current locale from a URL built from HttpHelper's
 * domain and a path constant. Each path constant is computed once, when the class loads, through
 * hcautz.
 */
package com.velrodex.sms.model;

import android.content.Context;
import android.net.Uri;

import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.util.HttpHelper;

import java.io.InputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class RemoteDataFetcher implements Serializable {

    public static final String apiRootPath = hcautz.getInstance()
            .a1("A6897DF4D8239D75");

    public static String apiPathOne = hcautz.getInstance().a1(
            "456BEEBCD5FFE006");
    public static String apiPathTwo = hcautz.getInstance().a1(
            "F54208668443B19C");

    public static String localeListPath = hcautz.getInstance()
            .a1("80A2C083EE85CAAE");
    public static String apiPathThree = hcautz.getInstance()
            .a1("D79E0F420E5DB2C7");
    public static String apiPathFour = hcautz.getInstance().a1(
            "60606DB603666550");

    /**
     * Adds the default locale, URI-encoded, as the locale query parameter, for example
     * "?locale=en_US". Returns null when HttpHelper.openStream gives no stream; otherwise returns
     * what HttpHelper.paraseToList produces.
     */
    public static List<HashMap<String, Object>> fetchLocalizedList(Context c) {
        List<HashMap<String, Object>> result = null;
        StringBuilder buf = new StringBuilder(HttpHelper.chatDomainA);
        buf.append(localeListPath).append("?locale=")
                .append(Uri.encode(Locale.getDefault().toString()));
        InputStream is = HttpHelper.openStream(buf.toString());
        if (is != null) {
            result = HttpHelper.paraseToList(is);
        }
        return result;
    }

}
