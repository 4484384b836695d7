package com.velrodex.sender;

import android.content.Context;

/**
 * Receive, MMS and display settings that some callers read under this name. It adds to
 * SenderConfig, whose constants and settings it shares.
 */
public class NetworkUtils extends SenderConfig {
    public static final String LANGUAGE_KOREAN = LANGUAGE_KO;
    // The carrier whose MMS notifications arrive as plain SMS.
    public static final String MMS_SMS_CARRIER = CARRIER_MOBILE_MMS;

    public static boolean shouldAbortSmsBroadcast(Context context) {
        return isSmsInterceptEnabled(context);
    }

    public static boolean shouldAbortMmsBroadcast(Context context) {
        return isInterceptEnabled(context);
    }

    // Without a notification, the new message still sounds.
    public static boolean isAlertEnabled(Context context) {
        return isSoundEnabled(context);
    }

    // The app takes in MMS while it is the default SMS app.
    public static boolean isMmsHandlingEnabled(Context context) {
        return isDefaultSmsApp(context);
    }

    public static boolean isPopupSuppressed(Context context) {
        return SenderSettings.isPopupDisabled(context);
    }

    public static boolean isScheduleSortEnabled(Context context) {
        return isSortEnabled(context);
    }

    public static boolean isAutoRetrieveEnabled(Context context) {
        return isMmsAutoRetrievalEnabled(context);
    }

    public static boolean getDefaultAutoRetrieve() {
        return getDefaultMmsAutoRetrieval();
    }

    public static boolean isDateHidden(Context context, String suffix) {
        return !isShowDate(context, suffix);
    }

    public static String getPlayerSetting(Context context, String suffix) {
        return getShowAsFlatSlideshow(context, suffix);
    }

    public static String getSlideshowMode(Context context, String suffix) {
        return getShowAsFlatSlideshow(context, suffix);
    }
}
