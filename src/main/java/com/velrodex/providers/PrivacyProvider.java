package com.velrodex.providers;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.velrodex.sender.SenderConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The privacy box's messages, contacts and conversations, in the current account's privacy
 * database. A message inserted without a conversation gets the one of its number's contact.
 */
public class PrivacyProvider extends ContentProvider {
    static final String AUTHORITY = "com.velrodex.providers.PrivacyProvider";

    public static final Uri CONTENT_URI          = Uri.parse("content://" + AUTHORITY + "/messages");
    public static final Uri THREADS_URI          = Uri.parse("content://" + AUTHORITY + "/threads");
    public static final Uri THREAD_URI           = Uri.parse("content://" + AUTHORITY + "/thread");
    public static final Uri THREAD_ID_URI        = Uri.parse("content://" + AUTHORITY + "/threadID");
    public static final Uri OBSOLETE_THREADS_URI = Uri.parse("content://" + AUTHORITY + "/threads/obsolete");
    public static final Uri CONTACTS_URI         = Uri.parse("content://" + AUTHORITY + "/contacts");
    public static final Uri CONTACT_ID_URI       = Uri.parse("content://" + AUTHORITY + "/contactID");
    public static final Uri PART_CONTENT_URI     = Uri.parse("content://" + AUTHORITY + "/part");
    public static final Uri TEMP_URI             = Uri.parse("content://" + AUTHORITY + "/temp");
    /** The privacy box as a whole, the data of the widget's open intent. */
    public static final Uri BOX_URI              = Uri.parse("content://" + AUTHORITY);

    /** Box of MMS copies that are staged before they move to the outbox. */
    static final int STAGING_BOX = 10;

    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        URI_MATCHER.addURI(AUTHORITY, "messages", 0);
        URI_MATCHER.addURI(AUTHORITY, "messages/#", 1);
        URI_MATCHER.addURI(AUTHORITY, "threads", 2);
        URI_MATCHER.addURI(AUTHORITY, "threads/obsolete", 3);
        URI_MATCHER.addURI(AUTHORITY, "threads/#", 4);
        URI_MATCHER.addURI(AUTHORITY, "thread/#", 5);
        URI_MATCHER.addURI(AUTHORITY, "threadID", 6);
        URI_MATCHER.addURI(AUTHORITY, "contacts", 7);
        URI_MATCHER.addURI(AUTHORITY, "contacts/#", 8);
        URI_MATCHER.addURI(AUTHORITY, "contactID", 9);
        URI_MATCHER.addURI(AUTHORITY, "part", 10);
        URI_MATCHER.addURI(AUTHORITY, "temp", 11);
    }

    private PrivacyDatabase dbHelper;

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * Opens the current account's privacy database, and opens it again once the account changed.
     */
    static synchronized SQLiteDatabase open(android.content.Context context) {
        PrivacyDatabase db = PrivacyDatabase.getInstance();
        if (db == null || db.needsReopen()) {
            if (db != null) {
                db.close();
            }
            db = PrivacyDatabase.openDatabase(context,
                    "hcprivacy-" + SenderConfig.getDbSuffix(context));
        }
        return db.getWritableDatabase();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        SQLiteDatabase db = open(getContext());
        Cursor cursor;
        switch (URI_MATCHER.match(uri)) {
            case 0:
                cursor = db.query("pmessages", projection, selection, selectionArgs, null, null,
                        sortOrder == null ? MESSAGE_TIME : sortOrder);
                break;
            case 1:
            case 5:
                cursor = db.query("pmessages", projection, where(
                        URI_MATCHER.match(uri) == 1 ? "_id" : PrivacyColumns.THREAD_ID, selection),
                        args(uri.getLastPathSegment(), selectionArgs), null, null,
                        sortOrder == null ? MESSAGE_TIME : sortOrder);
                break;
            case 2:
                cursor = db.query("pthreads", projection, selection, selectionArgs, null, null,
                        sortOrder == null ? "date DESC" : sortOrder);
                break;
            case 4:
                cursor = db.query("pthreads", projection, where("_id", selection),
                        args(uri.getLastPathSegment(), selectionArgs), null, null, sortOrder);
                break;
            case 6: {
                List<String> recipients = uri.getQueryParameters("recipient");
                MatrixCursor ids = new MatrixCursor(new String[] { PrivacyThreadColumns._ID });
                if (!recipients.isEmpty()) {
                    ids.addRow(new Object[] { getOrCreateThreadId(db, recipients) });
                }
                cursor = ids;
                break;
            }
            case 7:
                cursor = db.query("pcontacts", projection, selection, selectionArgs, null, null,
                        sortOrder);
                break;
            case 8:
                cursor = db.query("pcontacts", projection, where("_id", selection),
                        args(uri.getLastPathSegment(), selectionArgs), null, null, sortOrder);
                break;
            case 9: {
                MatrixCursor ids = new MatrixCursor(new String[] { PrivacyContactColumns._ID });
                String number = uri.getQueryParameter("param");
                if (!TextUtils.isEmpty(number)) {
                    ids.addRow(new Object[] { getOrCreateContactId(db, number) });
                    // A contact made here joins the box's contact list.
                    notifyChange();
                }
                cursor = ids;
                break;
            }
            case 10:
                cursor = db.query("part", projection, selection, selectionArgs, null, null,
                        sortOrder);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // Every change of the box notifies its root, so lists of any part of it stay current.
        cursor.setNotificationUri(getContext().getContentResolver(), BOX_URI);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        SQLiteDatabase db = open(getContext());
        ContentValues values = new ContentValues(initialValues);
        Uri result;
        switch (URI_MATCHER.match(uri)) {
            case 0: {
                long threadId = assignThread(db, values);
                if (!values.containsKey(PrivacyColumns.TIMESTAMP)) {
                    values.put(PrivacyColumns.TIMESTAMP, System.currentTimeMillis());
                }
                long id = db.insert("pmessages", null, values);
                if (id < 0) {
                    return null;
                }
                updateThread(db, threadId);
                result = ContentUris.withAppendedId(CONTENT_URI, id);
                break;
            }
            case 7: {
                if (!values.containsKey(PrivacyContactColumns.CREATED)) {
                    values.put(PrivacyContactColumns.CREATED, System.currentTimeMillis());
                }
                long id = db.insert("pcontacts", null, values);
                if (id < 0) {
                    return null;
                }
                result = ContentUris.withAppendedId(CONTACTS_URI, id);
                break;
            }
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        notifyChange();
        return result;
    }

    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        SQLiteDatabase db = open(getContext());
        int count;
        switch (URI_MATCHER.match(uri)) {
            case 0:
                count = deleteMessages(db, where, whereArgs);
                break;
            case 1:
                count = deleteMessages(db, where("_id", where),
                        args(uri.getLastPathSegment(), whereArgs));
                break;
            case 5:
                count = deleteMessages(db, where(PrivacyColumns.THREAD_ID, where),
                        args(uri.getLastPathSegment(), whereArgs));
                break;
            case 2:
                count = deleteMessages(db, where, whereArgs);
                // Only conversations left without messages go.
                count += db.delete("pconversations", "_id NOT IN (SELECT "
                        + PrivacyColumns.THREAD_ID + " FROM pmessages WHERE "
                        + PrivacyColumns.THREAD_ID + " NOT NULL)", null);
                break;
            case 4: {
                String[] id = new String[] { uri.getLastPathSegment() };
                count = deleteMessages(db, PrivacyColumns.THREAD_ID + "=?", id);
                db.delete("pconversations", "_id=?", id);
                break;
            }
            case 3:
                // Conversations with no messages whose contacts left the box.
                count = db.delete("pconversations", "_id NOT IN (SELECT "
                        + PrivacyColumns.THREAD_ID + " FROM pmessages WHERE "
                        + PrivacyColumns.THREAD_ID + " NOT NULL) AND CAST(contactids AS INTEGER)"
                        + " NOT IN (SELECT _id FROM pcontacts)", null);
                break;
            case 7:
                count = db.delete("pcontacts", where, whereArgs);
                break;
            case 8:
                count = db.delete("pcontacts", where("_id", where),
                        args(uri.getLastPathSegment(), whereArgs));
                break;
            case 11:
                count = deleteMessages(db, PrivacyColumns.TYPE + "=?",
                        new String[] { String.valueOf(STAGING_BOX) });
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        notifyChange();
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
        SQLiteDatabase db = open(getContext());
        int count;
        switch (URI_MATCHER.match(uri)) {
            case 0:
                count = db.update("pmessages", values, where, whereArgs);
                break;
            case 1:
                count = db.update("pmessages", values, where("_id", where),
                        args(uri.getLastPathSegment(), whereArgs));
                break;
            case 5:
                count = db.update("pmessages", values, where(PrivacyColumns.THREAD_ID, where),
                        args(uri.getLastPathSegment(), whereArgs));
                break;
            case 7:
                count = db.update("pcontacts", values, where, whereArgs);
                break;
            case 8:
                count = db.update("pcontacts", values, where("_id", where),
                        args(uri.getLastPathSegment(), whereArgs));
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        updateAllThreads(db);
        notifyChange();
        return count;
    }

    static String where(String column, String where) {
        return column + "=?" + (TextUtils.isEmpty(where) ? "" : " AND (" + where + ")");
    }

    static String[] args(String first, String[] rest) {
        String[] all = new String[(rest == null ? 0 : rest.length) + 1];
        all[0] = first;
        if (rest != null) {
            System.arraycopy(rest, 0, all, 1, rest.length);
        }
        return all;
    }

    void notifyChange() {
        notifyChange(getContext());
    }

    static void notifyChange(android.content.Context context) {
        context.getContentResolver().notifyChange(BOX_URI, null);
    }

    /** Message time in milliseconds; MMS rows keep seconds. */
    static final String MESSAGE_TIME = "(CASE WHEN messagetype=1 THEN timestamp*1000 ELSE timestamp END)";

    static int deleteMessages(SQLiteDatabase db, String where, String[] whereArgs) {
        db.execSQL("DELETE FROM part WHERE mid IN (SELECT _id FROM pmessages"
                + (TextUtils.isEmpty(where) ? "" : " WHERE " + where) + ")",
                whereArgs == null ? new Object[0] : whereArgs);
        int count = db.delete("pmessages", where, whereArgs);
        updateAllThreads(db);
        return count;
    }

    /**
     * Puts the conversation of the message's number in the values when it has none, and returns
     * the conversation id, or -1 for a message without number.
     */
    static long assignThread(SQLiteDatabase db, ContentValues values) {
        Long threadId = values.getAsLong(PrivacyColumns.THREAD_ID);
        if (threadId != null) {
            return threadId;
        }
        String address = values.getAsString(PrivacyColumns.ADDRESS);
        if (TextUtils.isEmpty(address)) {
            return -1;
        }
        long id = getOrCreateThreadId(db, Collections.singletonList(address));
        values.put(PrivacyColumns.THREAD_ID, id);
        return id;
    }

    static long getOrCreateContactId(SQLiteDatabase db, String number) {
        Cursor c = db.query("pcontacts", new String[] { "_id" },
                PrivacyContactColumns.NUMBER + "=?", new String[] { number }, null, null, "_id");
        try {
            if (c.moveToFirst()) {
                return c.getLong(0);
            }
        } finally {
            c.close();
        }
        ContentValues values = new ContentValues();
        values.put(PrivacyContactColumns.NUMBER, number);
        values.put(PrivacyContactColumns.CREATED, System.currentTimeMillis());
        return db.insert("pcontacts", null, values);
    }

    static long getOrCreateThreadId(SQLiteDatabase db, List<String> recipients) {
        List<Long> ids = new ArrayList<Long>();
        for (String recipient : recipients) {
            long id = getOrCreateContactId(db, recipient);
            if (!ids.contains(id)) {
                ids.add(id);
            }
        }
        Collections.sort(ids);
        String contactIds = TextUtils.join(" ", ids);
        Cursor c = db.query("pconversations", new String[] { "_id" },
                PrivacyThreadColumns.RECIPIENT_IDS + "=?", new String[] { contactIds }, null, null,
                null);
        try {
            if (c.moveToFirst()) {
                return c.getLong(0);
            }
        } finally {
            c.close();
        }
        ContentValues values = new ContentValues();
        values.put(PrivacyThreadColumns.RECIPIENT_IDS, contactIds);
        values.put("date", System.currentTimeMillis());
        return db.insert("pconversations", null, values);
    }

    /**
     * Counts, date, snippet and read state of a conversation follow its messages.
     */
    static void updateThread(SQLiteDatabase db, long threadId) {
        if (threadId < 0) {
            return;
        }
        Object[] id = new Object[] { threadId };
        db.execSQL("UPDATE pconversations SET message_count=(SELECT COUNT(*) FROM pmessages"
                + " WHERE conversationid=pconversations._id AND type<>3),"
                + " read=(SELECT COUNT(*)=0 FROM pmessages WHERE conversationid=pconversations._id"
                + " AND read=0),"
                + " date=COALESCE((SELECT MAX(" + MESSAGE_TIME + ") FROM pmessages"
                + " WHERE conversationid=pconversations._id), date),"
                + " snippet=(SELECT COALESCE(subject, data) FROM pmessages"
                + " WHERE conversationid=pconversations._id ORDER BY " + MESSAGE_TIME + " DESC LIMIT 1)"
                + " WHERE _id=?", id);
    }

    static void updateAllThreads(SQLiteDatabase db) {
        Cursor c = db.query("pconversations", new String[] { "_id" }, null, null, null, null,
                null);
        try {
            while (c.moveToNext()) {
                updateThread(db, c.getLong(0));
            }
        } finally {
            c.close();
        }
    }
}
