package com.velrodex.sender;

import android.content.Context;

/**
 * Handwriting layout and skin/brightness names that some views read under this name. It adds
 * to SenderConfig, so the canvas size that DoodleActivity sets there and the skin package are
 * the same values here.
 */
public class SenderConstants extends SenderConfig {
    // Region code that, like SenderConfig.SPECIAL_LANGUAGE, selects the regional variant.
    public static final String SPECIAL_REGION = "CN";
    public static final String SKIN_CUSTOM = SKIN_TYPE_CUSTOM;

    // Handwriting: the pen starts at the guide lines' left edge, on the first line; a line holds
    // glyphsPerLine glyphs, and bottomMargin dp stay free under the last guide line.
    public static final int penStartX = 10;
    public static final int penStartY = 0;
    public static final int glyphsPerLine = 8;
    public static final int bottomMargin = 10;

    // The brightness the brightness preference keeps (30 to 255), stored as the night brightness.
    public static int getScreenBrightness(Context context) {
        return getNightBrightness(context);
    }

    public static void setScreenBrightness(Context context, int value) {
        setNightBrightness(context, value);
    }

    public static String getSkinName(Context context) {
        return getSkinType(context);
    }
}
