/*
 * Runnable that writes the captured ContentValues to the captured URI through SqliteWrapper.update
 * with no selection, so every row that URI addresses receives the values.
 */
package com.velrodex.sms.ui;

import android.content.ContentValues;
import android.net.Uri;

import com.google.android.mms.util.SqliteWrapper;

class ComposeMessageActivity$UpdateUriRunnable
    implements Runnable
{
    final ComposeMessageActivity activity;
    final Uri uri;
    final ContentValues values;

    ComposeMessageActivity$UpdateUriRunnable(ComposeMessageActivity activity, Uri uri, ContentValues values)
    {
        this.activity = activity;
        this.uri = uri;
        this.values = values;
    }

    @Override
    public void run()
    {
        SqliteWrapper.update(this.activity.getApplicationContext(), this.activity.mContentResolver, this.uri, this.values, null, null);
    }
}
