package com.velrodex.sender;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

/**
 * Helpers of the bubble, font and conversation-list settings screens. It adds to SenderUtils,
 * whose preferences and font paths it shares.
 */
public class BubblePrefUtils extends SenderUtils {

    // The screens take the app's light or dark theme; call before the activity builds its views.
    public static void applyTheme(Activity activity) {
        boolean dark = "dark".equalsIgnoreCase(BubbleStyles.getPrimaryStyle(activity));
        activity.setTheme(dark ? android.R.style.Theme_Black : android.R.style.Theme_Light);
    }

    public static void applyActivityTheme(Activity activity) {
        applyTheme(activity);
    }

    // Layout of the colour dialogs: 1 is the single column that fits a portrait screen.
    public static int getThemeColor(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? 1 : 0;
    }

    // The crop has written the picture; the background flag makes the bubbles use it.
    public static void saveSmallPic(Activity activity, String suffix) {
        updateBackgroundFlag(activity, suffix, true);
    }

    public static void saveSmallPicture(Activity activity, String suffix) {
        updateBackgroundFlag(activity, suffix, true);
    }

    // The crop has written the list picture; the list reloads its look when shown again.
    public static void saveSmallPicFromStore(Activity activity) {
        SenderConfig.setConvListStyleChanged(true);
    }

    // Drops the background picture flags, so the bubbles show their plain colour again.
    public static void applyDefaults(Context context) {
        getPreferences(context).edit().remove("pref_custom_bg").remove("pref_custom_bg_land").commit();
    }

    public static String getFontDirPrefix(String fontPack) {
        return getThemeFontPath(fontPack);
    }

    public static String getFontDirectory(String fontPack) {
        return getThemeFontPath(fontPack);
    }
}
