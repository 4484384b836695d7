package com.velrodex.providers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.velrodex.sms.SmsMessageWrapper;

/**
 * The privacy box's database ("hcprivacy-&lt;account&gt;"): messages (SMS and MMS, told apart by
 * messagetype), their MMS parts and addresses, the privacy contacts and their conversations.
 * The same schema is used for the upload copy that PrivacySyncService builds.
 */
public class PrivacyDatabase extends SQLiteOpenHelper {
    static final int DATABASE_VERSION = 1;

    private static PrivacyDatabase sInstance;

    private boolean needsReopen;

    public PrivacyDatabase(Context context, String name) {
        super(context, name, null, DATABASE_VERSION);
    }

    public static synchronized PrivacyDatabase openDatabase(Context context, String name) {
        sInstance = new PrivacyDatabase(context, name);
        return sInstance;
    }

    /**
     * The database the providers opened last, or null before either opened one.
     */
    public static synchronized PrivacyDatabase getInstance() {
        return sInstance;
    }

    public boolean needsReopen() {
        return needsReopen;
    }

    public void setNeedsRefresh(boolean refresh) {
        needsReopen = refresh;
    }

    /** The account changed: the providers open the database of the new account on next use. */
    public void setNeedsRecreate(boolean recreate) {
        needsReopen = recreate;
    }

    public void setDirty(boolean dirty) {
        needsReopen = dirty;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE pmessages (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " conversationid INTEGER, phonenumber TEXT, messagetype INTEGER DEFAULT 0,"
                + " type INTEGER, status INTEGER DEFAULT -1, read INTEGER DEFAULT 0, data TEXT,"
                + " timestamp INTEGER, protocol INTEGER, locked INTEGER DEFAULT 0, subject TEXT,"
                + " sync INTEGER DEFAULT 0, network_type INTEGER DEFAULT 0, network_timestamp INTEGER,"
                + " hash TEXT, category INTEGER DEFAULT 0, imported INTEGER DEFAULT 0,"
                + " m_type INTEGER, sub_cs INTEGER, ct_l TEXT, d_rpt INTEGER DEFAULT 0, rr INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE part (_id INTEGER PRIMARY KEY AUTOINCREMENT, mid INTEGER,"
                + " seq INTEGER DEFAULT 0, ct TEXT, name TEXT, chset INTEGER, cd TEXT, fn TEXT,"
                + " cid TEXT, cl TEXT, ctt_s INTEGER, ctt_t TEXT, _data TEXT, text TEXT)");
        db.execSQL("CREATE TABLE addr (_id INTEGER PRIMARY KEY AUTOINCREMENT, msg_id INTEGER,"
                + " contact_id INTEGER, address TEXT, type INTEGER, charset INTEGER)");
        db.execSQL("CREATE TABLE pcontacts (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " phonenumber TEXT, displayname TEXT, status INTEGER DEFAULT 0,"
                + " lastmodified INTEGER, sync INTEGER DEFAULT 0, contacttype INTEGER DEFAULT 0,"
                + " created INTEGER)");
        db.execSQL("CREATE TABLE pconversations (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " contactids TEXT, message_count INTEGER DEFAULT 0, date INTEGER DEFAULT 0,"
                + " read INTEGER DEFAULT 1, snippet TEXT, snippet_cs INTEGER DEFAULT 0,"
                + " error INTEGER DEFAULT 0, band INTEGER DEFAULT 0, mode INTEGER DEFAULT 0,"
                + " sort_index INTEGER DEFAULT 0)");
        // The conversation list asks for the names the system threads table uses.
        db.execSQL("CREATE VIEW pthreads AS SELECT *, contactids AS recipient_ids,"
                + " date AS timestamp FROM pconversations");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * True when a received message with the same sender, time and text is already in the box.
     */
    public static boolean isDuplicatePrivate(Context context, SmsMessageWrapper[] msgs) {
        Cursor cursor = context.getContentResolver().query(PrivacyProvider.CONTENT_URI,
                new String[] { PrivacyColumns._ID },
                PrivacyColumns.ADDRESS + "=? and " + PrivacyColumns.TIMESTAMP + "=? and "
                        + PrivacyColumns.DATA + "=?",
                new String[] { msgs[0].getDisplayOriginatingAddress(),
                        String.valueOf(msgs[0].getTimestampMillis()), messageBody(msgs) }, null);
        if (cursor == null) {
            return false;
        }
        try {
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * Stores a received (possibly multi-part) SMS in the privacy inbox and returns its Uri.
     */
    public static Uri insertPrivateMessage(Context context, SmsMessageWrapper[] msgs) {
        SmsMessageWrapper sms = msgs[0];
        ContentValues values = new ContentValues();
        values.put(PrivacyColumns.ADDRESS, sms.getDisplayOriginatingAddress());
        values.put(PrivacyColumns.TIMESTAMP, sms.getTimestampMillis());
        values.put(PrivacyColumns.PROTOCOL, sms.getProtocolIdentifier());
        values.put(PrivacyColumns.READ, 0);
        values.put(PrivacyColumns.SUBJECT, sms.getPseudoSubject());
        values.put(PrivacyColumns.DATA, messageBody(msgs));
        values.put(PrivacyColumns.TYPE, 1);
        values.put(PrivacyColumns.NETWORK, sms.getNetworkType());
        return context.getContentResolver().insert(PrivacyProvider.CONTENT_URI, values);
    }

    private static String messageBody(SmsMessageWrapper[] msgs) {
        StringBuilder body = new StringBuilder();
        for (SmsMessageWrapper sms : msgs) {
            body.append(sms.getDisplayMessageBody());
        }
        return body.toString();
    }
}
