package com.velrodex.sms.util;

import android.content.Context;

import com.velrodex.common.NameValueList;
import com.velrodex.common.NameValuePair;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;

import java.util.List;

/**
 * The number prefixes of the advanced filter (the prefix list of its settings screen): a sender
 * whose number starts with one of them is filtered.
 */
public class PrefixFilter {
    private static PrefixFilter instance;
    private NameValueList prefixList;
    private boolean needsReload = false;

    private PrefixFilter(Context context) {
        reload(context);
    }

    private void reload(Context context) {
        prefixList = new NameValueList(SenderUtils.getPreferences(context).getString(
                SenderConfig.PREF_FILTER_PREFIX, SenderConfig.DEFAULT_FILTER_PREFIX), 1);
    }

    public static PrefixFilter getInstance(Context context) {
        if (instance == null)
            instance = new PrefixFilter(context);
        return instance;
    }

    /**
     * Reloads the list before the next matchesPrefix call.
     */
    public void setNeedsReload(boolean reload) {
        needsReload = reload;
    }

    public boolean matchesPrefix(String number, Context context) {
        if (needsReload) {
            reload(context);
            needsReload = false;
        }
        if (StringUtils2.isEmpty(number)) {
            return false;
        }
        List<NameValuePair> list = prefixList.getEntries();
        for (int i = 0; i < list.size(); i++) {
            String prefix = list.get(i).getValue();
            if (!StringUtils2.isEmpty(prefix) && number.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }
}
