package com.velrodex.sms.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.provider.Telephony.Sms.Conversations;

import com.google.android.mms.util.SqliteWrapper;
import com.velrodex.common.AppLogger;
import com.velrodex.sender.SenderUtils;

/**
 * Trims SMS threads to a per-contact or global message limit stored in the shared preferences.
 */
public class SmsAutoDelete extends Recycler {
    private static final String[] messageColumns = new String[]{"_id", "thread_id", "address", "body", "date", "read", "type", "status"};
    private static final String[] conversationColumns = new String[]{"thread_id", "msg_count"};

    /**
     * A contact with no own limit falls back to the global limit, which is 200 when never set.
     */
    @Override
    public int getAutoDeleteLimit(Context context, String contactKey) {
        SharedPreferences prefs = SenderUtils.getPreferences(context);
        return (contactKey == null || "".equalsIgnoreCase(contactKey)) ? prefs.getInt("pref_autodelete_text", 200) : prefs.getInt("pref_autodelete_text_" + SenderUtils.getPrefKeySuffix(context, "pref_autodelete_text", contactKey), prefs.getInt("pref_autodelete_text", 200));
    }

    /**
     * A null or empty contact key writes the global limit; otherwise only that contact's own key
     * changes.
     */
    @Override
    public void setAutoDeleteLimit(Context context, int limit, String contactKey) {
        Editor edit = SenderUtils.getPreferences(context).edit();
        if (contactKey == null || "".equalsIgnoreCase(contactKey)) {
            edit.putInt("pref_autodelete_text", limit);
            edit.commit();
            return;
        }
        edit.putInt("pref_autodelete_text_" + SenderUtils.getPrefKeySuffix(context, "pref_autodelete_text", contactKey), limit);
        edit.commit();
    }

    /**
     * Keeps the newest keepCount unlocked messages of a thread; locked messages are never queried
     * or deleted.
     */
    @Override
    protected void deleteOldMessagesForThread(Context context, long threadId, int keepCount) {
        ContentResolver contentResolver = context.getContentResolver();
        Cursor query = null;
        try {
            query = SqliteWrapper.query(context, contentResolver, ContentUris.withAppendedId(Conversations.CONTENT_URI, threadId), messageColumns, "locked=0", null, "date DESC");
            if (query == null) {
                AppLogger.logError("Recycler", "SMS: deleteMessagesForThread got back null cursor");
                return;
            } else if (query.getCount() - keepCount <= 0) {
                return;
            } else {
                // Delete every unlocked message older than the newest keepCount ones
                query.move(keepCount);
                // The cursor starts before row 0, so move(keepCount) lands on row keepCount-1, the
                // oldest kept message; e.g. 250 messages with keepCount 200 lands on row 199, and
                // the 50 older ones go.
                long cutoffDate = query.getLong(4);
                // The strict "<" spares messages that share the cutoff date, so a few more than
                // keepCount may remain.
                SqliteWrapper.delete(context, contentResolver, ContentUris.withAppendedId(Conversations.CONTENT_URI, threadId), "locked=0 AND date<" + cutoffDate, null);
            }
        } finally {
            if (query != null) {
                query.close();
            }
        }
    }
}
