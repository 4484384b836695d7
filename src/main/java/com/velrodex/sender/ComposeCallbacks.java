package com.velrodex.sender;

import android.content.Context;

/**
 * Per-contact notification settings that the contact notification screen reads under this name.
 * It adds to SenderConfig. The plain getters are the conversation's; the "Group" ones are the
 * privacy box's, kept in SenderConfig.privacyPrefs under the same keys.
 */
public class ComposeCallbacks extends SenderConfig {
    public static final String KEY_NOTIF_ICON = KEY_NOTIFICATION_ICON;
    public static final String KEY_LED_CUSTOM_COLOR = KEY_CUSTOM_LED_COLOR;
    public static final String KEY_HIDE_CONTENT = KEY_HIDDEN_CONTENT;
    public static final String KEY_PRIVACY_TITLE = KEY_NOTIFICATION_TITLE;
    public static final String KEY_PRIVACY_MESSAGE = KEY_NOTIFICATION_MESSAGE;
    public static final String KEY_PRIVACY_POPUP = KEY_POPUP_ENABLE;
    public static final String DEFAULT_LED_PATTERN = DEFAULT_FLASHLED_PATTERN;
    static final String DEFAULT_RINGTONE = "content://settings/system/notification_sound";

    public static String getRingtone(Context context, String suffix) {
        return getNotificationRingtone(context, suffix);
    }

    public static boolean isPrivacyMode(Context context, String suffix) {
        return prefs(context).getBoolean(keyFor(context, "pref_key_notif_privacy", suffix), DEFAULT_NOTIF_PRIVACY);
    }

    public static boolean isVibrateEnabled(Context context, String suffix) {
        return prefs(context).getBoolean(keyFor(context, "pref_key_vibrate", suffix), true);
    }

    public static boolean isLedBlink(Context context, String suffix) {
        return getBlinkLed(context, suffix);
    }

    public static String getDefaultPrivacyTitle(Context context) {
        return getDefaultNotificationTitle(context);
    }

    public static String getDefaultPrivacyMessage(Context context) {
        return getDefaultNotificationMessage(context);
    }

    // ---- the privacy box's ----
    public static boolean isGroupNotificationEnabled(Context context, String suffix) {
        return isNotificationEnabled(context, suffix);
    }

    public static String getGroupNotificationIcon(Context context, String suffix) {
        return getNotificationIcon(context, suffix);
    }

    public static boolean isGroupHideContent(Context context, String suffix) {
        return isHiddenContentEnabled(context, suffix);
    }

    public static String getGroupPrivacyTitle(Context context, String suffix) {
        return getPrivacyNotificationTitle(context, suffix);
    }

    public static String getGroupPrivacyMessage(Context context, String suffix) {
        return getPrivacyNotificationMessage(context, suffix);
    }

    public static boolean isGroupPrivacyPopup(Context context, String suffix) {
        return isPrivacyPopupEnabled(context, suffix);
    }

    public static int getGroupCustomLedColor(Context context, String suffix) {
        return getCustomLedColor(context, suffix);
    }

    public static String getGroupRingtone(Context context, String suffix) {
        return groupString(context, "pref_key_ringtone", suffix, DEFAULT_RINGTONE);
    }

    public static String getGroupVibrateType(Context context, String suffix) {
        return groupString(context, "vibrate_type", suffix, "1");
    }

    public static String getGroupVibratePattern(Context context, String suffix) {
        return groupString(context, "pref_key_vibrate_pattern", suffix, "default");
    }

    public static String getGroupCustomVibratePattern(Context context, String suffix) {
        return groupString(context, "vibrate_pattern_custom", suffix, DEFAULT_CUSTOM_VIBRATE_PATTERN);
    }

    public static boolean isGroupLedBlink(Context context, String suffix) {
        return privacyPrefs(context).getBoolean(keyFor("pkey_blink_led", suffix), DEFAULT_BLINK_LED);
    }

    public static String getGroupLedColor(Context context, String suffix) {
        return groupString(context, "pkey_led_color1", suffix, "Green");
    }

    public static String getGroupDesireLedColor(Context context, String suffix) {
        return groupString(context, "pkey_led_color2", suffix, "Green");
    }

    public static String getGroupLedFrequency(Context context, String suffix) {
        return groupString(context, "pkey_led_frequency", suffix, "1000");
    }

    public static String getGroupCustomLedPattern(Context context, String suffix) {
        return groupString(context, "flashled_pattern_custom", suffix, DEFAULT_CUSTOM_LED_PATTERN);
    }

    public static String getGroupTrackballTimeout(Context context, String suffix) {
        return groupString(context, "pref_key_trackballl", suffix, "0");
    }

    static String groupString(Context context, String key, String suffix, String def) {
        return privacyPrefs(context).getString(keyFor(key, suffix), def);
    }
}
