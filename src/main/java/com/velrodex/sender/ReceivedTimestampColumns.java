package com.velrodex.sender;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Settings-screen helpers that some preference screens call under this name. It adds to
 * SenderUtils, whose preferences, locale and device checks it shares.
 */
public class ReceivedTimestampColumns extends SenderUtils {

    public static boolean isLedRestricted(Context context) {
        return isLedControlRestricted(context);
    }

    public static boolean isSocialNetworkEnabled(Context context) {
        return isBlurSocialSupported(context);
    }

    public static boolean isSocialNetworkAvailable() {
        return isSocialCapable();
    }

    public static boolean prepareMarketSearch(Intent intent, String name, String channel) {
        return prepareMarketIntent(intent, name, channel);
    }

    // Builds the settings screen again, so it shows the values as they are now.
    public static void handlePreferenceClick(Activity activity) {
        activity.recreate();
    }
}
