package com.velrodex.common;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

/**
 * The platform's own auto-text table (the framework's "autotext" XML: word elements with a src
 * attribute and the replacement as text), read once. A platform without one gives an empty list.
 */
public class AutoTextProvider {
    private static AutoTextProvider instance;
    private final List<NameValuePair> systemList = new ArrayList<NameValuePair>();

    AutoTextProvider(Context context) {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier("autotext", "xml", "android");
        if (id == 0) {
            return;
        }
        XmlResourceParser parser = res.getXml(id);
        try {
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type == XmlPullParser.START_TAG && "word".equals(parser.getName())) {
                    String src = parser.getAttributeValue(null, "src");
                    String replacement = parser.nextText();
                    if (src != null && replacement != null) {
                        systemList.add(new NameValuePair(src, replacement));
                    }
                }
            }
        } catch (Exception e) {
            AppLogger.logError("", "autotext: " + e.getMessage());
        } finally {
            parser.close();
        }
    }

    public static synchronized AutoTextProvider getInstance(Context context) {
        if (instance == null) {
            instance = new AutoTextProvider(context);
        }
        return instance;
    }

    public List<NameValuePair> getSystemAutoTextList() {
        return systemList;
    }
}
