package com.velrodex.sms.util;

import android.content.Context;

import com.velrodex.common.NameValueList;
import com.velrodex.common.NameValuePair;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;

import java.util.List;

/** Tells whether a sender's number starts with one of the prefixes the filter settings list. */
public class PrefixFilter {
    private static PrefixFilter instance;
    NameValueList prefixList = null;
    private boolean needsReload = false;

    public PrefixFilter(Context context) {
        reload(context);
    }

    /**
     * The prefixes are stored as the filter screen's list, one entry per prefix in the value.
     */
    public void reload(Context context) {
        String prefixes = SenderUtils.getPreferences(context).getString(SenderConfig.PREF_FILTER_PREFIX,
                SenderConfig.DEFAULT_FILTER_PREFIX);
        prefixList = StringUtils2.isEmpty(prefixes) ? null
                : new NameValueList(SenderUtils.decodeKeywords(prefixes), 1);
    }

    /**
     * Defers the reload until the next matchesPrefix call.
     */
    public void setNeedsReload(boolean needsReload) {
        this.needsReload = needsReload;
    }

    public static PrefixFilter getInstance(Context context) {
        if (instance == null)
            instance = new PrefixFilter(context);
        return instance;
    }

    public boolean matchesPrefix(String address, Context context) {
        if (needsReload) {
            reload(context);
            needsReload = false;
        }
        if (address == null || prefixList == null) {
            return false;
        }
        List<NameValuePair> list = prefixList.getEntries();
        for (int i = 0; i < list.size(); i++) {
            String prefix = list.get(i).getValue();
            if (!StringUtils2.isEmpty(prefix) && address.startsWith(prefix.trim())) {
                return true;
            }
        }
        return false;
    }
}
