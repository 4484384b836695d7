package com.velrodex.data.provider;

import android.content.Context;
import android.database.Cursor;

import com.google.android.mms.util.SqliteWrapper;
import com.velrodex.providers.PrivacyColumns;
import com.velrodex.providers.PrivacyMmsProvider;

/**
 * The privacy box's MMS still waiting to go out: the messages of its outbox, under the column
 * names of the system's pending-message table (msg_id, msg_type, err_type, due_time), earliest
 * first, so ST and MmsRetryManager read both stores alike.
 */
public class PendingMessageDatabase {
    private static final String[] PROJECTION = {
            PrivacyColumns._ID + " AS msg_id",
            "128 AS msg_type",
            "0 AS err_type",
            PrivacyColumns.TIMESTAMP + " AS due_time"};

    private final Context context;

    private PendingMessageDatabase(Context context) {
        this.context = context.getApplicationContext();
    }

    public static PendingMessageDatabase getInstance(Context context) {
        return new PendingMessageDatabase(context);
    }

    /**
     * Messages due by the given time.
     */
    public Cursor getPendingMessages(long dueTime) {
        return SqliteWrapper.query(context, context.getContentResolver(),
                PrivacyMmsProvider.OUTBOX_URI, PROJECTION, PrivacyColumns.TIMESTAMP + "<=?",
                new String[] {String.valueOf(dueTime)}, "due_time");
    }
}
