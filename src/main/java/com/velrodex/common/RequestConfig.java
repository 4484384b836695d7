package com.velrodex.common;

import android.content.Context;
import android.net.Uri;

/**
 * The quota a RequestCounter enforces: at most maxCount requests within windowMillis, recorded
 * through uri.
 */
class RequestConfig {
    static Context mContext;
    static Uri uri;
    static long windowMillis;
    static int maxCount;
}
