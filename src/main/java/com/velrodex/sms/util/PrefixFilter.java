package com.velrodex.sms.util;

import android.content.Context;

import com.velrodex.common.NameValueList;
import com.velrodex.common.NameValuePair;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;

import java.util.List;

/**
 * The number prefixes of the advanced filter (HcAdvanceFilterPreference): a sender whose number
 * starts with one of them is filtered.
 */
public class PrefixFilter {
    private static PrefixFilter instance;
    NameValueList prefixList = null;
    private boolean needsReload = false;

    public PrefixFilter(Context context) {
        reload(context);
    }

    public void reload(Context context) {
        String prefixes = SenderUtils.getPreferences(context).getString(SenderConfig.PREF_FILTER_PREFIX,
                SenderConfig.DEFAULT_FILTER_PREFIX);
        prefixList = StringUtils2.isEmpty(prefixes) ? null
                : new NameValueList(SenderUtils.decodeKeywords(prefixes), 1);
    }

    /**
     * The list is read again at the next matchesPrefix call.
     */
    public void setNeedsReload(boolean reload) {
        needsReload = reload;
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
        if (prefixList == null || StringUtils2.isEmpty(address)) {
            return false;
        }
        String number = address.replace(" ", "").replace("-", "");
        List<NameValuePair> list = prefixList.getEntries();
        for (int i = 0; i < list.size(); i++) {
            String prefix = list.get(i).getValue();
            if (!StringUtils2.isEmpty(prefix) && number.startsWith(prefix.trim())) {
                return true;
            }
        }
        return false;
    }
}
