package com.velrodex.nextsms.views;

import android.content.Context;
import android.net.Uri;

/**
 * The contacts query for one kind of destination (phone numbers or e-mail addresses). The
 * projection's columns are: display name, destination, type, label, contact id, data id.
 */
abstract class QueryHelper {
    private final Uri uri;
    private final String[] projection;

    QueryHelper(Uri uri, String[] projection) {
        this.uri = uri;
        this.projection = projection;
    }

    Uri getUri() {
        return uri;
    }

    String[] getProjection() {
        return projection;
    }

    /** The type's label as the contacts app shows it, or the custom label. */
    abstract CharSequence getLabel(Context context, int type, String label);
}
