package com.velrodex.providers;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.velrodex.sender.StoragePaths;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * The privacy box's MMS: rows of the privacy messages table with messagetype 1, in boxes like
 * the system MMS provider's, with their parts (files under the app's parts folder) and addresses.
 */
public class PrivacyMmsProvider extends ContentProvider {
    static final String AUTHORITY = "com.velrodex.providers.PrivacyMmsProvider";

    public static final Uri CONTENT_URI       = Uri.parse("content://" + AUTHORITY);
    public static final Uri INBOX_URI         = Uri.parse("content://" + AUTHORITY + "/inbox");
    public static final Uri INBOX_CONTENT_URI = INBOX_URI;
    public static final Uri SENT_URI          = Uri.parse("content://" + AUTHORITY + "/sent");
    public static final Uri OUTBOX_URI        = Uri.parse("content://" + AUTHORITY + "/outbox");
    public static final Uri STAGING_URI       = Uri.parse("content://" + AUTHORITY + "/staging");

    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    /** Box of each box name, as the type column keeps it. */
    private static final String[] BOXES = { "inbox", "sent", "drafts", "outbox", "staging" };
    private static final int[] BOX_TYPES = { 1, 2, 3, 4, PrivacyProvider.STAGING_BOX };

    static {
        URI_MATCHER.addURI(AUTHORITY, null, 0);
        URI_MATCHER.addURI(AUTHORITY, "#", 1);
        for (int i = 0; i < BOXES.length; i++) {
            URI_MATCHER.addURI(AUTHORITY, BOXES[i], 20 + i);
            URI_MATCHER.addURI(AUTHORITY, BOXES[i] + "/#", 1);
        }
        URI_MATCHER.addURI(AUTHORITY, "part", 10);
        URI_MATCHER.addURI(AUTHORITY, "#/part", 11);
        URI_MATCHER.addURI(AUTHORITY, "part/#", 12);
        URI_MATCHER.addURI(AUTHORITY, "#/addr", 13);
    }

    private static final String MMS = PrivacyColumns.MESSAGE_TYPE + "=1";

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        SQLiteDatabase db = PrivacyProvider.open(getContext());
        int match = URI_MATCHER.match(uri);
        Cursor cursor;
        if (match == 0) {
            cursor = db.query("pmessages", projection, and(MMS, selection), selectionArgs, null,
                    null, sortOrder);
        } else if (match == 1) {
            cursor = db.query("pmessages", projection, PrivacyProvider.where("_id",
                    and(MMS, selection)), PrivacyProvider.args(uri.getLastPathSegment(),
                    selectionArgs), null, null, sortOrder);
        } else if (match >= 20) {
            cursor = db.query("pmessages", projection, PrivacyProvider.where(PrivacyColumns.TYPE,
                    and(MMS, selection)), PrivacyProvider.args(String.valueOf(BOX_TYPES[match - 20]),
                    selectionArgs), null, null, sortOrder);
        } else if (match == 10) {
            cursor = db.query("part", projection, selection, selectionArgs, null, null, sortOrder);
        } else if (match == 11 || match == 12) {
            cursor = db.query("part", projection, PrivacyProvider.where(match == 11 ? "mid" : "_id",
                    selection), PrivacyProvider.args(uri.getPathSegments().get(match == 11 ? 0 : 1),
                    selectionArgs), null, null, sortOrder == null ? "seq" : sortOrder);
        } else if (match == 13) {
            cursor = db.query("addr", projection, PrivacyProvider.where("msg_id", selection),
                    PrivacyProvider.args(uri.getPathSegments().get(0), selectionArgs), null, null,
                    sortOrder);
        } else {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // Every change of the box notifies its root, so lists of any part of it stay current.
        cursor.setNotificationUri(getContext().getContentResolver(), PrivacyProvider.BOX_URI);
        return cursor;
    }

    private static String and(String first, String selection) {
        return TextUtils.isEmpty(selection) ? first : first + " AND (" + selection + ")";
    }

    @Override
    public String getType(Uri uri) {
        if (URI_MATCHER.match(uri) == 12) {
            Cursor cursor = query(uri, new String[] { "ct" }, null, null, null);
            try {
                if (cursor.moveToFirst()) {
                    return cursor.getString(0);
                }
            } finally {
                cursor.close();
            }
        }
        return "vnd.android/pmms";
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        SQLiteDatabase db = PrivacyProvider.open(getContext());
        ContentValues values = new ContentValues(initialValues);
        int match = URI_MATCHER.match(uri);
        Uri result;
        if (match == 0 || match >= 20) {
            values.put(PrivacyColumns.MESSAGE_TYPE, 1);
            if (match >= 20 || !values.containsKey(PrivacyColumns.TYPE)) {
                values.put(PrivacyColumns.TYPE, match >= 20 ? BOX_TYPES[match - 20] : 1);
            }
            if (!values.containsKey(PrivacyColumns.TIMESTAMP)) {
                values.put(PrivacyColumns.TIMESTAMP, System.currentTimeMillis() / 1000);
            }
            long threadId = PrivacyProvider.assignThread(db, values);
            long id = db.insert("pmessages", null, values);
            if (id < 0) {
                return null;
            }
            PrivacyProvider.updateThread(db, threadId);
            result = ContentUris.withAppendedId(CONTENT_URI, id);
        } else if (match == 11) {
            values.put("mid", uri.getPathSegments().get(0));
            String type = values.getAsString("ct");
            if (!values.containsKey("_data") && !"false".equals(uri.getQueryParameter("create_part"))
                    && !"text/plain".equals(type) && !"application/smil".equals(type)) {
                File dir = new File(StoragePaths.getAppPartsDir(getContext()));
                dir.mkdirs();
                values.put("_data", new File(dir, "PART_" + System.currentTimeMillis() + "_"
                        + System.nanoTime()).getPath());
            }
            long id = db.insert("part", null, values);
            if (id < 0) {
                return null;
            }
            result = Uri.parse(CONTENT_URI + "/part/" + id);
        } else if (match == 13) {
            values.put("msg_id", uri.getPathSegments().get(0));
            long id = db.insert("addr", null, values);
            if (id < 0) {
                return null;
            }
            result = Uri.parse(CONTENT_URI + "/addr/" + id);
        } else {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        PrivacyProvider.notifyChange(getContext());
        return result;
    }

    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        SQLiteDatabase db = PrivacyProvider.open(getContext());
        int match = URI_MATCHER.match(uri);
        int count;
        if (match == 0) {
            count = PrivacyProvider.deleteMessages(db, and(MMS, where), whereArgs);
        } else if (match == 1) {
            count = PrivacyProvider.deleteMessages(db, PrivacyProvider.where("_id", and(MMS, where)),
                    PrivacyProvider.args(uri.getLastPathSegment(), whereArgs));
        } else if (match >= 20) {
            count = PrivacyProvider.deleteMessages(db, PrivacyProvider.where(PrivacyColumns.TYPE,
                    and(MMS, where)), PrivacyProvider.args(String.valueOf(BOX_TYPES[match - 20]),
                    whereArgs));
        } else if (match == 11 || match == 12) {
            count = db.delete("part", PrivacyProvider.where(match == 11 ? "mid" : "_id", where),
                    PrivacyProvider.args(uri.getPathSegments().get(match == 11 ? 0 : 1), whereArgs));
        } else {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        PrivacyProvider.notifyChange(getContext());
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
        SQLiteDatabase db = PrivacyProvider.open(getContext());
        int match = URI_MATCHER.match(uri);
        int count;
        if (match == 1) {
            count = db.update("pmessages", values, PrivacyProvider.where("_id", and(MMS, where)),
                    PrivacyProvider.args(uri.getLastPathSegment(), whereArgs));
        } else if (match == 0) {
            count = db.update("pmessages", values, and(MMS, where), whereArgs);
        } else if (match == 12) {
            count = db.update("part", values, PrivacyProvider.where("_id", where),
                    PrivacyProvider.args(uri.getLastPathSegment(), whereArgs));
        } else {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        PrivacyProvider.updateAllThreads(db);
        PrivacyProvider.notifyChange(getContext());
        return count;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return openFileHelper(uri, mode);
    }
}
