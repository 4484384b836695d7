/*
 * Exposes a privacy message database whose file name is "hcprivacy-" plus a suffix from
 * SenderConfig.getDbSuffix. The database is opened only when hcautz.getInstance().checkAppAUTZ
 * passes for "5". ensureDatabase runs before database work and calls onCreate again to open the
 * database lazily, or to reopen it when PrivacyDatabase reports needsReopen. query serves only
 * part rows, looked up by message id or by part id. getType returns fixed MIME types for message
 * URIs and the stored ct value for a single part. openFile hands out a temporary file for
 * scrapSpace and sends every other URI to openFileHelper.
 */
package com.velrodex.providers;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.velrodex.common.AppLogger;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;

import java.io.File;
import java.io.FileNotFoundException;

public class PrivacyOuterProvider extends ContentProvider {


    public static final Uri CONTENT_URI = Uri.parse("content://com.velrodex.providers.PrivacyOuterProvider");
    public static final Uri INBOX_URI   = Uri.parse("content://com.velrodex.providers.PrivacyOuterProvider/inbox");
    public static final Uri SENT_URI    = Uri.parse("content://com.velrodex.providers.PrivacyOuterProvider/sent");
    public static final Uri DRAFTS_URI  = Uri.parse("content://com.velrodex.providers.PrivacyOuterProvider/drafts");
    public static final Uri OUTBOX_URI  = Uri.parse("content://com.velrodex.providers.PrivacyOuterProvider/outbox");

    private static final String TAG = "PrivacyMmsProvider";

    private static final UriMatcher URI_MATCHER;

    private SQLiteOpenHelper dbHelper;

    static {
        // -1 is the no-match code; for codes 0 to 9 an even code is a folder and the next odd code
        // is one item in it, which is the split getType uses.
        URI_MATCHER = new UriMatcher(-1);
        URI_MATCHER.addURI("com.velrodex.providers.PrivacyOuterProvider", null, 0);
        URI_MATCHER.addURI("com.velrodex.providers.PrivacyOuterProvider", "#", 1);

        URI_MATCHER.addURI("com.velrodex.providers.PrivacyOuterProvider", "inbox", 2);
        URI_MATCHER.addURI("com.velrodex.providers.PrivacyOuterProvider", "inbox/#", 3);

        URI_MATCHER.addURI("com.velrodex.providers.PrivacyOuterProvider", "sent", 4);
        URI_MATCHER.addURI("com.velrodex.providers.PrivacyOuterProvider", "sent/#", 5);

        URI_MATCHER.addURI("com.velrodex.providers.PrivacyOuterProvider", "drafts", 6);

        URI_MATCHER.addURI("com.velrodex.providers.PrivacyOuterProvider", "drafts/#", 7);

        URI_MATCHER.addURI("com.velrodex.providers.PrivacyOuterProvider", "outbox", 8);

        URI_MATCHER.addURI("com.velrodex.providers.PrivacyOuterProvider", "outbox/#", 9);
        URI_MATCHER.addURI("com.velrodex.providers.PrivacyOuterProvider", "part", 10);
        // "#/part" carries a message id in segment 0, while "part/#" carries a part id in segment
        // 1; query reads exactly those segments.
        URI_MATCHER.addURI("com.velrodex.providers.PrivacyOuterProvider", "#/part", 11);
        URI_MATCHER.addURI("com.velrodex.providers.PrivacyOuterProvider", "part/#", 12);

        URI_MATCHER.addURI("com.velrodex.providers.PrivacyOuterProvider", "#/addr", 13);
        URI_MATCHER.addURI("com.velrodex.providers.PrivacyOuterProvider", "rate", 14);
        URI_MATCHER.addURI("com.velrodex.providers.PrivacyOuterProvider", "report-status/#", 15);
        URI_MATCHER.addURI("com.velrodex.providers.PrivacyOuterProvider", "report-request/#", 16);
        URI_MATCHER.addURI("com.velrodex.providers.PrivacyOuterProvider", "drm", 17);
        URI_MATCHER.addURI("com.velrodex.providers.PrivacyOuterProvider", "drm/#", 18);

        URI_MATCHER.addURI("com.velrodex.providers.PrivacyOuterProvider", "threads", 19);
        URI_MATCHER.addURI("com.velrodex.providers.PrivacyOuterProvider", "scrapSpace", 20);
    }

    @Override
    public boolean onCreate() {

        // init must come before checkAppAUTZ, since the check uses the same instance.
        hcautz.getInstance().init(getContext());
        String mPrivacyUriSuffix = null;
        if (hcautz.getInstance().checkAppAUTZ(getContext(), "5")) {
            mPrivacyUriSuffix = SenderConfig.getDbSuffix(getContext());
        }

        // A null or empty suffix, which also results from a failed check, leaves no helper and
        // returns false, so ensureDatabase retries on every later call.
        if (!TextUtils.isEmpty(mPrivacyUriSuffix)) {
            String mPrivacyUriPath = "hcprivacy-" + mPrivacyUriSuffix;
            // The old helper is closed before it is replaced, so a reopen does not leave the
            // previous database open.
            if (dbHelper != null) {
                dbHelper.close();
            }
            dbHelper = PrivacyDatabase.openDatabase(getContext(), mPrivacyUriPath);
            return true;
        } else {
            if (dbHelper != null) {
                dbHelper.close();
            }
            dbHelper = null;
            return false;
        }
    }


    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        // Stays null when the database is unavailable or the URI is not a part URI.
        Cursor cursor = null;

        if (ensureDatabase()) {
            SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
            String groupBy = null;

            switch (URI_MATCHER.match(uri)) {

                case 11:
                    qb.setTables("part");
                    // The "#" pattern only matches digits, so only a number reaches the where
                    // clause; for example .../42/part gives mid=42.
                    qb.appendWhere("mid=" + uri.getPathSegments().get(0));
                    break;
                case 12:
                    qb.setTables("part");
                    qb.appendWhere("_id=" + uri.getPathSegments().get(1));
                    break;

                default:
                    AppLogger.logError(TAG, "query: invalid request: " + uri);

                    return cursor;
            }

            // A caller's sort order is kept as given; otherwise part rows are ordered by seq.
            if (!TextUtils.isEmpty(sortOrder)) {
                sortOrder = sortOrder;
            } else if (qb.getTables().equals("pmessages")) {
                sortOrder = PrivacyColumns.TIMESTAMP + " DESC";
            } else if (qb.getTables().equals("part")) {
                sortOrder = "seq";
            } else {
                // Let SQLite figure out the sort order.
                sortOrder = null;
            }

            cursor = qb.query(dbHelper.getReadableDatabase(), projection, selection, selectionArgs, groupBy, null, sortOrder);
            // Registers the request URI so that observers of it can be notified of changes to the
            // result.
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return cursor;
    }


    public String getType(Uri uri) {
        String type;
        switch (URI_MATCHER.match(uri)) {
            case 0:
            case 2:
            case 4:
            case 6:
            case 8:
                type = "vnd.android-dir/pmms";
                break;
            case 1:
            case 3:
            case 5:
            case 7:
            case 9:
                type = "vnd.android/pmms";
                break;
            case 12: {
                if (!ensureDatabase()) {
                    type = "*/*";
                    break;
                }
                // Return the mime type of the part by looking up the part in the db.
                Cursor cursor = dbHelper.getReadableDatabase().query("part",
                        new String[]{"ct"}, "_id = ?",
                        new String[]{uri.getLastPathSegment()}, null, null, null);
                if (cursor != null) {
                    try {
                        if ((cursor.getCount() == 1) && cursor.moveToFirst()) {
                            type = cursor.getString(0);
                            // Leaving the switch from inside try still runs the finally block, so
                            // the cursor is closed before the type is returned.
                            break;
                        } else {
                            AppLogger.logError(TAG, "cursor.count() != 1: " + uri);

                        }
                    } finally {
                        if (cursor != null) cursor.close();
                    }
                } else {
                    AppLogger.logError(TAG, "cursor == null: " + uri);
                }
                type = "*/*";
                break;
            }
            default:
                type = "*/*";
                break;
        }
        return type;
    }


    public Uri insert(Uri uri, ContentValues initialValues) {
        if (!ensureDatabase()) {
        }
        return null;
    }

    public int delete(Uri uri, String where, String[] whereArgs) {
        if (!ensureDatabase()) {
        }

        return 0;
    }

    public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
        if (!ensureDatabase()) {
        }
        return 0;
    }


    /**
     * Returns null, after logging, when the parent directory cannot be created or opening the file
     * throws.
     */
    private ParcelFileDescriptor createTempFileDescriptor() {
        ParcelFileDescriptor pfd = null;

        String path = SenderUtils.getTempFilePath();
        try {
            File tempFile = new File(path);
            File dir = tempFile.getParentFile();
            if (!dir.exists()) {
                if (!dir.mkdirs()) {
                    AppLogger.logError(TAG, "[MmsProvider] getTempStoreFd: " + dir.getPath() + "does not exist!");
                    return pfd;
                }
            }
            // MODE_CREATE makes the file if it is absent, and the descriptor is opened read-write.
            pfd = ParcelFileDescriptor.open(tempFile,
                    ParcelFileDescriptor.MODE_CREATE |
                            ParcelFileDescriptor.MODE_READ_WRITE);
        } catch (Exception e) {
            String errorMsg = "getTempStoreFd: error creating pfd for " + path;

            AppLogger.logErrorThrowable(TAG, errorMsg, e);
        }
        return pfd;
    }

    public ParcelFileDescriptor openFile(Uri uri, String mode)
            throws java.io.FileNotFoundException {

        ParcelFileDescriptor pfd = null;
        switch (URI_MATCHER.match(uri)) {
            // For scrapSpace the requested mode is not consulted, and the temp file is always
            // opened read-write.
            case 20:
                pfd = createTempFileDescriptor();
                break;
            default:
                // openFileHelper locates the file through this provider's own query using the
                // _data column, so only URIs that query accepts can resolve to a file, and any
                // other URI throws FileNotFoundException.
                pfd = openFileHelper(uri, mode);
                break;
        }

        return pfd;
    }


    /**
     * Synchronized so that concurrent callers cannot open or replace the helper at the same time;
     * a false result tells callers to skip all database work.
     */
    private synchronized boolean ensureDatabase() {
        if (dbHelper == null) {
            return onCreate();
        }

        // The cast relies on onCreate only ever storing helpers returned by
        // PrivacyDatabase.openDatabase.
        PrivacyDatabase db = (PrivacyDatabase) dbHelper;
        // A reopen goes through onCreate, which closes this helper and opens a new one with the
        // current suffix.
        if (db.needsReopen()) {
            if (onCreate()) {
                db.setNeedsRefresh(false);

            } else {
                return false;
            }
        }
        return true;
    }


}
