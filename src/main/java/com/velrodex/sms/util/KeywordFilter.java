/*
 * Decides whether a message text matches any keyword rule the user configured in preferences.
 * reload decodes the stored keyword string into a list of type and keyword pairs, and matches
 * tests each pair in turn, returning true at the first hit. After the preference changes, a caller
 * sets setReloadPending(true), and the next matches call reloads with its own context before
 * testing.
 */
package com.velrodex.sms.util;

import android.content.Context;

import com.velrodex.common.NameValuePair;
import com.velrodex.common.NameValueList;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;

import java.util.List;
import java.util.regex.Pattern;

public class KeywordFilter {
    private static KeywordFilter instance;
    NameValueList keywordList = null;
    private boolean reloadPending = false;

    public KeywordFilter(Context context) {
        reload(context);
    }

    public void reload(Context context) {
        String keyword = SenderUtils.getPreferences(context).getString(SenderConfig.KEYWORD_FILTER_PREF, SenderConfig.KEYWORD_FILTER_DEFAULT);
        // When the preference is empty this branch is skipped, and any list from an earlier load
        // stays in use.
        if (!StringUtils2.isEmpty(keyword)) {
            keyword = SenderUtils.decodeKeywords(keyword);
            if (keywordList != null) {
                keywordList.clear();
                keywordList = null;
            }
            keywordList = new NameValueList(keyword, 1);
        }
    }

    public void setReloadPending(boolean pending) {
        reloadPending = pending;
    }

    public static KeywordFilter getInstance(Context context) {
        if (instance == null)
            instance = new KeywordFilter(context);
        return instance;
    }

    public boolean matches(String text, Context context) {
        // The pending flag is consumed here, so a reload happens once per setReloadPending(true),
        // not on every call.
        if (reloadPending) {
            reload(context);
            reloadPending = false;
        }
        if (keywordList == null) {
            return false;
        }
        List<NameValuePair> list = keywordList.getEntries();
        for (int i = 0; i < list.size(); i++) {
            String type = list.get(i).getKey();
            String keyword = list.get(i).getValue();
            // Entries with an empty type or an empty keyword are skipped.
            if (!StringUtils2.isEmpty(type) && !StringUtils2.isEmpty(keyword)) {
                // Type "1" is a case-sensitive substring test.
                if ("1".equalsIgnoreCase(type)) {
                    if (text.indexOf(keyword) >= 0) {
                        return true;
                    }
                } else if ("2".equalsIgnoreCase(type)) {
                    // Type "2" uses Pattern.matches, which must match the whole text: "abc" does
                    // not match "xabcx" but ".*abc.*" does. An invalid pattern throws
                    // PatternSyntaxException.
                    if (Pattern.matches(keyword, text)) {
                        return true;
                    }
                } else {
                    // Any other non-empty type is a substring test after upper-casing both sides;
                    // for example, "Sale" hits "BIG SALE".
                    if (text.toUpperCase().indexOf(keyword.toUpperCase()) >= 0)
                        return true;
                }
            }
        }
        return false;
    }
}
