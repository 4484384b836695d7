package com.velrodex.common;

import android.content.Context;
import android.content.SharedPreferences;

/** The preferences shared with the app's input components: auto-capitalization and auto-text. */
public class SmsPreferenceStore {
    public static final String PREFS_NAME = "common";
    public static final String KEY_AUTO_CAP = "auto_cap";
    public static final String KEY_AUTO_TEXT = "auto_text";
    public static final String KEY_AUTO_TEXT_LIST = "auto_text_list";

    public final SharedPreferences prefs;

    public SmsPreferenceStore(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void setAutoCap(boolean value) {
        prefs.edit().putBoolean(KEY_AUTO_CAP, value).apply();
    }

    public void setAutoText(boolean value) {
        prefs.edit().putBoolean(KEY_AUTO_TEXT, value).apply();
    }

    /** The auto-text entries as the auto-text setting stores them. */
    public void saveAutoText(Context context, String entries) {
        prefs.edit().putString(KEY_AUTO_TEXT_LIST, entries).apply();
    }
}
