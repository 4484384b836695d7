/*
 * Holds the provider authority URI that each table class's content URIs extend.
 */
package com.velrodex.im.providers;

import android.net.Uri;

public final class ProviderContract {
    public static final Uri CONTENT_URI = Uri.parse("content://com.velrodex.im.provider");
}
