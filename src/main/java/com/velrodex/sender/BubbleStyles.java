package com.velrodex.sender;

import android.content.Context;

/**
 * Bubble, font and conversation-list look settings that the look screens read under this name.
 * It adds to SenderConfig: keys end in "_" + suffix for one contact, and an unset contact key
 * falls back to the global one.
 */
public class BubbleStyles extends SenderConfig {
    public static final String KEY_BUBBLE_ALT = "pkey_bubble_alt";
    public static final boolean DEFAULT_BUBBLE_ALT = false;
    public static final boolean DEFAULT_SHOW_DATE = false;
    public static final boolean DEFAULT_LITE_SPACE = false;

    public static final int DEFAULT_HC_REC_COLOR = 0xFFFFFFFF;
    public static final int DEFAULT_HC_SEND_COLOR = 0xFFFFFFFF;
    public static final int DEFAULT_IPHONE_REC_COLOR = 0xFFE5E5EA;
    public static final int DEFAULT_IPHONE_SEND_COLOR = 0xFF8FD16A;
    public static final int DEFAULT_ANDROID_REC_BG = 0;
    public static final int DEFAULT_ANDROID_SEND_BG = 0;
    public static final int DEFAULT_ANDROID_REC_FONT = 0xFF000000;
    public static final int DEFAULT_ANDROID_SEND_FONT = 0xFF000000;
    public static final int DEFAULT_ANDROID_DATETIME_FONT = 0xFF000000;
    public static final int DEFAULT_REC_START = 0xFFFFFFFF;
    public static final int DEFAULT_REC_END = 0xFFD0D0D0;
    public static final int DEFAULT_SEND_START = 0xFFD8F0FF;
    public static final int DEFAULT_SEND_END = 0xFF8CC8F0;
    public static final int DEFAULT_REC_FONT = 0xFF000000;
    public static final int DEFAULT_SEND_FONT = 0xFF000000;

    // The conversation list's look: contact, subject and date colours, divider, picture, background.
    public static final String KEY_CONV_OPTION_A = "pref_conv_option_a";
    public static final boolean DEFAULT_CONV_OPTION_A = false;
    public static final String KEY_CONV_COLOR_1 = CONTACT_FONT_COLOR_KEY;
    public static final String KEY_CONV_COLOR_2 = SUBJECT_FONT_COLOR_KEY;
    public static final String KEY_CONV_COLOR_3 = DATE_FONT_COLOR_KEY;
    public static final String KEY_CONV_COLOR_4 = PREF_DIVIDER_COLOR;
    public static final String KEY_CONV_PIC_USE = PREF_CONVLIST_USE_PICTURE;
    public static final String KEY_CONV_BG_COLOR = PREF_CONV_LIST_BKG_COLOR;
    public static final int DEFAULT_CONV_COLOR_1 = 0xFF000000;
    public static final int DEFAULT_CONV_COLOR_2 = 0xFF000000;
    public static final int DEFAULT_CONV_COLOR_3 = 0xFF000000;
    public static final int DEFAULT_CONV_COLOR_4 = DEFAULT_DIVIDER_COLOR;
    public static final boolean DEFAULT_CONV_PIC_USE = false;
    public static final int DEFAULT_CONV_BG_COLOR = DEFAULT_CONV_LIST_BKG_COLOR;

    public static int getIphoneRecBubbleColor(Context context, String suffix) {
        return prefs(context).getInt(keyFor(context, "pkey_iphone_rec_bubble_color", suffix), DEFAULT_IPHONE_REC_COLOR);
    }

    public static int getIphoneSendBubbleColor(Context context, String suffix) {
        return prefs(context).getInt(keyFor(context, "pkey_iphone_send_bubble_color", suffix), DEFAULT_IPHONE_SEND_COLOR);
    }

    public static boolean isRecUseGradient(Context context, String suffix) {
        return prefs(context).getBoolean(keyFor(context, "pkey_bubble_rec_usegrad", suffix), true);
    }

    public static boolean isSendUseGradient(Context context, String suffix) {
        return prefs(context).getBoolean(keyFor(context, "pkey_bubble_send_usegrad", suffix), true);
    }

    public static int getRecStartColor(Context context, String suffix) {
        return getRecStartColor(context, suffix, DEFAULT_REC_START);
    }

    public static int getRecEndColor(Context context, String suffix) {
        return getRecEndColor(context, suffix, DEFAULT_REC_END);
    }

    public static int getSendStartColor(Context context, String suffix) {
        return getSendStartColor(context, suffix, DEFAULT_SEND_START);
    }

    public static int getSendEndColor(Context context, String suffix) {
        return getSendEndColor(context, suffix, DEFAULT_SEND_END);
    }

    public static int getRecFontColor(Context context, String suffix) {
        return getRecFontColor(context, suffix, DEFAULT_REC_FONT);
    }

    public static int getSendFontColor(Context context, String suffix) {
        return getSendFontColor(context, suffix, DEFAULT_SEND_FONT);
    }

    // Font pack "none" keeps the system font; the file is one of the pack's fonts.
    public static String getFontPack(Context context, String suffix) {
        return prefs(context).getString(keyFor(context, "pkey_font_pack", suffix), "none");
    }

    public static String getFontFile(Context context, String suffix) {
        return prefs(context).getString(keyFor(context, "peky_font_file", suffix), null);
    }

    public static String getFontSize(Context context, String suffix) {
        return prefs(context).getString(keyFor(context, "pref_font_size", suffix), "18");
    }

    public static boolean isShowAsFlatSlideshow(Context context, String suffix) {
        return prefs(context).getBoolean(keyFor(context, "show_as_flatslideshow", suffix), false);
    }

    // The settings screens follow the app's light or dark theme and its skin.
    public static String getPrimaryStyle(Context context) {
        return prefs(context).getString("pkey_theme_type", "light");
    }

    public static String getSecondaryStyle(Context context) {
        return getSkinType(context);
    }

    public static String getListThemeStyle(Context context) {
        return getPrimaryStyle(context);
    }

    public static int getListThemeColor(Context context) {
        return getConvListBackgroundColor(context);
    }
}
