package com.velrodex.sms.ui;

import android.content.ContentValues;
import android.net.Uri;

import com.google.android.mms.util.SqliteWrapper;

/**
 * Runnable that applies the captured values to the captured URI, so the caller picks the thread.
 */
class ComposeMessageActivity$UpdateUriRunnable
    implements Runnable
{
    final ComposeMessageActivity activity;
    final Uri uri;
    final ContentValues values;

    ComposeMessageActivity$UpdateUriRunnable(ComposeMessageActivity paramComposeMessageActivity, Uri paramUri, ContentValues paramContentValues)
    {
        this.activity = paramComposeMessageActivity;
        this.uri = paramUri;
        this.values = paramContentValues;
    }

    @Override
    public void run()
    {
        // No selection is given, so every row the URI matches is updated.
        SqliteWrapper.update(this.activity.getApplicationContext(), this.activity.mContentResolver, this.uri, this.values, null, null);
    }
}
