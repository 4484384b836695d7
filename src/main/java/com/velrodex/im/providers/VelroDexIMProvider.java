/*
 * Serves a per-account SQLite chat database through Android's ContentProvider interface, routing
 * each URI through a static UriMatcher to tables for roster entries, rooms, room members, message
 * threads (handmsgcount), messages, MMS codes and failed messages. onCreate picks the database
 * file from the IM account, and each query, update, delete and insert first calls ensureDatabase,
 * which reruns onCreate when no helper exists or the helper asks to be recreated. Write paths
 * insert or change rows and then send change notifications on the row URI and on table-level URIs,
 * so cursors that query registered with setNotificationUri reload. Several lookups are "get or
 * create": a missing roster or thread row is inserted and the select is run again.
 */
package com.velrodex.im.providers;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.velrodex.common.AppLogger;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sender.SenderConfig;

import java.util.List;

public class VelroDexIMProvider extends ContentProvider {

    private static final String[] EMPTY_STRINGS = new String[0];

    /**
     * Maps each path under the provider authority to the integer code used by the switch
     * statements below; '#' matches only a numeric segment, so literal paths such as "msg/queue"
     * never collide with "msg/#".
     */
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        URI_MATCHER.addURI("com.velrodex.im.provider", "roster", 1);
        URI_MATCHER.addURI("com.velrodex.im.provider", "roster/#", 2);
        URI_MATCHER.addURI("com.velrodex.im.provider", "room", 3);
        URI_MATCHER.addURI("com.velrodex.im.provider", "room/#", 4);
        // Code 6 addresses all members of one room by its _id, code 5 one member given by room _id
        // and roster _id.
        URI_MATCHER.addURI("com.velrodex.im.provider", "room/#/roommate", 6);
        URI_MATCHER.addURI("com.velrodex.im.provider", "room/#/roommate/#", 5);
        // Code 7 addresses the messages of one thread, the number being the thread's _id in
        // handmsgcount.
        URI_MATCHER.addURI("com.velrodex.im.provider", "msgcount/#/msg", 7);
        URI_MATCHER.addURI("com.velrodex.im.provider", "msgcount", 9);
        // Code 95 is handled only by delete, where it removes threads that no message refers to.
        URI_MATCHER.addURI("com.velrodex.im.provider", "msgcount/obsolete", 95);
        URI_MATCHER.addURI("com.velrodex.im.provider", "msg", 10);
        URI_MATCHER.addURI("com.velrodex.im.provider", "msg/#", 11);

        URI_MATCHER.addURI("com.velrodex.im.provider", "rosterid", 98);
        URI_MATCHER.addURI("com.velrodex.im.provider", "msgcountid", 99);
        URI_MATCHER.addURI("com.velrodex.im.provider", "querythreadid", 202);
        URI_MATCHER.addURI("com.velrodex.im.provider", "msg/queue", 97);
        // Unlike "room/#", the number here is the room's roomid column value, which insert turns
        // into the row _id with findRoomId.
        URI_MATCHER.addURI("com.velrodex.im.provider", "roomid/#/roommate", 96);
        URI_MATCHER.addURI("com.velrodex.im.provider", "recently", 12);
        URI_MATCHER.addURI("com.velrodex.im.provider", "rosterdata", 100);
        URI_MATCHER.addURI("com.velrodex.im.provider", "mms", 13);
        URI_MATCHER.addURI("com.velrodex.im.provider", "msg/system", 201);
        // The path is matched exactly as spelled here, while the table it serves is failedmsg.
        URI_MATCHER.addURI("com.velrodex.im.provider", "fialedmsg", 120);
    }

    /**
     * Null while no account database is open; onCreate replaces it each time it runs.
     */
    private DatabaseHelper dbHelper;

    /**
     * The database file name is "hcimdb-" plus the IM account, so account "alice" opens
     * "hcimdb-alice" and each account has its own file; with no account the helper is closed and
     * cleared and false is returned, which makes every later call return null or 0.
     */
    @Override
    public boolean onCreate() {
        hcautz.getInstance().init(getContext());
        String AppID = null;
        // The account is read only when this check passes; otherwise AppID stays null and the else
        // branch runs.
        if (hcautz.getInstance().checkAppAUTZ(getContext(), "5")) {
            AppID = SenderConfig.getImAccount(getContext());
        }
        if (!TextUtils.isEmpty(AppID)) {
            String dbName = "hcimdb-" + AppID;
            // onCreate is also called again from ensureDatabase, so a helper from an earlier run
            // is closed before the field is replaced.
            if (dbHelper != null) {
                dbHelper.close();
            }
            dbHelper = DatabaseHelper.getInstance(getContext(), dbName);

        } else {
            if (dbHelper != null) {
                dbHelper.close();
            }
            dbHelper = null;
            return false;
        }

        return true;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME types are reported for any URI.
        return null;
    }

    /**
     * Returns null when no database can be opened, when the URI matches no code, and for code 201
     * when no system thread exists; only the list-style codes 1, 3, 6, 7, 9, 10 and 12 register a
     * notification URI on the cursor.
     */
    @Override
    public Cursor query(Uri uri, String[] projection,
                        String selection, String[] selectionArgs, String sortOrder) {

        if (!ensureDatabase()) {
            return null;
        }
        List<String> segments = uri.getPathSegments();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        switch (URI_MATCHER.match(uri)) {
            case 1: // ----------------roster----------------;
                cursor = db.query("handroster", projection, selection, selectionArgs,
                        null, null, sortOrder);
                cursor.setNotificationUri(getContext().getContentResolver(),
                        RosterContract.CONTENT_URI);
                break;
            case 2: {// ---------------roster + id----------------;
                // For "roster/42" the clause is "_id = 42", and appendSelection turns a caller
                // selection "name=?" into "(name=?) AND _id = 42".
                String where = "_id = "
                        + new Long(segments.get(1)).longValue();
                cursor = db.query("handroster", projection, appendSelection(selection, where),
                        selectionArgs, null, null, sortOrder);
                break;
            }
            case 3: // ---------------room----------------;
                cursor = db.query("handroom", projection, selection, selectionArgs, null,
                        null, sortOrder);
                cursor.setNotificationUri(getContext().getContentResolver(),
                        RoomTable.CONTENT_URI);
                break;
            case 4: {// ---------------room + id----------------;
                String where = "_id = "
                        + new Long(segments.get(1)).longValue();
                cursor = db.query("handroom", projection, appendSelection(selection, where),
                        selectionArgs, null, null, sortOrder);
                break;
            }
            // For "room/7/roommate/3" the clause is "key_room_id = 7 AND key_roster_id = 3",
            // evaluated over the roommate-roster join built in queryRoommates.
            case 5: {// ---------------roommate + ids----------------;
                String where = "key_room_id"
                        + " = "
                        + new Long(segments.get(1)).longValue()
                        + " AND "
                        + "key_roster_id"
                        + " = "
                        + new Long(segments.get(3)).longValue();
                cursor = queryRoommates(projection, appendSelection(selection, where),
                        selectionArgs, sortOrder);
                break;
            }
            case 6:// ---------------roommate----------------;
                String where = "key_room_id" + "="
                        + segments.get(1);
                cursor = queryRoommates(projection, appendSelection(selection, where),
                        selectionArgs, sortOrder);
                cursor.setNotificationUri(getContext().getContentResolver(),
                        RoomMateTable.CONTENT_URI);
                break;
            case 7: // ---------------message----------------;
                // The thread _id from the path restricts handmsg rows, and the cursor watches the
                // thread URI rather than the message URI.
                cursor = db.query("handmsg", projection,
                        appendSelection(selection, "key_msgcount_id" + "="
                                + segments.get(1)), selectionArgs, null, null, sortOrder);
                cursor.setNotificationUri(getContext().getContentResolver(),
                        MsgCountTable.CONTENT_URI);
                break;
            case 9:// ---------------msgcount----------------;
                cursor = db.query("handmsgcount", projection, selection, selectionArgs,
                        null, null, sortOrder);
                cursor.setNotificationUri(getContext().getContentResolver(),
                        MsgCountTable.CONTENT_URI);
                break;
            case 10: // ---------------message----------------;
                cursor = db.query("handmsg", projection, selection, selectionArgs, null,
                        null, sortOrder);
                cursor.setNotificationUri(getContext().getContentResolver(),
                        MsgTable.CONTENT_URI);
                break;
            case 11:
                cursor = db.query("handmsg", projection,
                        appendSelection(selection, "_id" + "="
                                + uri.getPathSegments().get(1)), selectionArgs, null, null, sortOrder);
                break;
            // Builds the recent-conversations list, ignoring projection, selection and sortOrder:
            // every thread row is matched by msgfrom against a union of roster rows (type 1) and
            // room rows (type 2, with empty headuri and blocked 0), newest timestamp first.
            case 12:
                String sql = "select a.'_id', b.type, a.msgfrom, a.timestamp, a.count, b.nickname,"
                        + " b.sta, b.sign, b.headuri, b.blocked from "
                        + "handmsgcount"
                        + " a left join"
                        + "(select 1 as type, " + "rosterid"
                        + " as jid, " + "name"
                        + " as nickname,"
                        + "status" + " as sta, "
                        + "signature" + " as sign, "
                        + "headuri" + ", "
                        + "blocked"
                        + " from " + "handroster"
                        + " UNION "
                        + "select 2 as type , " + "roomid"
                        + " as jid, " + "roomname"
                        + " as nickname,"
                        + "roomstatus" + " as sta, "
                        + "roomdes" + " as sign, " + "'' as headuri, 0 as blocked from "
                        + "handroom"
                        + ") as b where "
                        + "a.msgfrom = b.jid and a.msgfrom != ? "
                        + "ORDER by a." + "timestamp" + " DESC;";
                cursor = db.rawQuery(sql, new String[]{"system@chat.example"});
                cursor.setNotificationUri(getContext().getContentResolver(),
                        MsgCountTable.recentlyUri);
                break;
            case 13://query MmsCode table;
                cursor = db.query("mmscode", projection, selection, selectionArgs, null,
                        null, sortOrder);
                break;
            case 97: // ---------------get messages of type 6----------------;
                // Restricts the caller's selection to messages whose msgtype is 6.
                cursor = db.query("handmsg", projection,
                        appendSelection(selection, "msgtype=6"),
                        selectionArgs, null, null, sortOrder);
                break;
            // The cursor holds only the roster _id; create "0" returns null when the roster is
            // absent, while any other value, including a missing parameter, inserts the roster
            // first.
            case 98://  -------------------get or create roster information--------------------------;
                String rosterid = uri.getQueryParameter("param");
                String create = uri.getQueryParameter("create");
                if ("0".equals(create)) {
                    cursor = findRoster(rosterid);
                } else {
                    cursor = getOrCreateRoster(rosterid);
                }
                break;
            case 99://   -------------------get or create msgcount information-----------------------------;
                String jid = uri.getQueryParameter("jid");
                // Returns the _id of the thread for this jid, creating an empty thread when none
                // exists.
                cursor = getOrCreateMsgCount(jid);
                break;
            // The param value is bound as the last argument because appendSelection puts
            // "rosterid=?" after the caller's clause, so selection "name=?" with args {"a"}
            // becomes "(name=?) AND rosterid=?" with args {"a", param}.
            case 100: {// ---------------roster by rosterid ----------------;
                String param = uri.getQueryParameter("param");
                String[] runtimeArgs = new String[0];
                if (selectionArgs != null) {
                    final int uriLength = selectionArgs.length;
                    runtimeArgs = new String[uriLength + 1];
                    for (int i = 0; i < uriLength; i++) {
                        runtimeArgs[i] = selectionArgs[i];
                    }
                    runtimeArgs[runtimeArgs.length - 1] = param;
                } else {
                    runtimeArgs = new String[]{param};
                }
                cursor = db.query("handroster", projection, appendSelection(selection,
                        "rosterid" + "=?"), runtimeArgs, null, null, sortOrder);
                break;
            }
            case 120: {// ---------------failed msg ----------------;;
                cursor = db.query("failedmsg", projection, selection, selectionArgs,
                        null, null, sortOrder);
                break;
            }
            case 202: {// -----------------------------cursor thread by jid
                // jid is the variable declared in case 99, which stays in scope across the whole
                // switch.
                jid = uri.getQueryParameter("jid");
                // Unlike case 99, this only reads the thread _id and never creates a thread.
                cursor = queryMsgCount(jid);
                break;
            }
            // Restricts messages to the system thread; if that thread does not exist the break
            // leaves cursor null, and the finally block still closes the lookup cursor first.
            case 201: {// -----------------------------system message
                Cursor c = null;
                try {
                    c = queryMsgCount("system@chat.example");
                    if (c != null && c.moveToFirst()) {
                        selection = appendSelection(selection,
                                "key_msgcount_id" + " = "
                                        + c.getLong(0));
                    } else {
                        break;
                    }
                } finally {
                    if (c != null) {
                        c.close();
                        c = null;
                    }
                }
                cursor = db.query("handmsg", projection, selection, selectionArgs, null,
                        null, sortOrder);
                break;
            }
            default:
                AppLogger.logError("VelroDexIMProvier", "Unable to come to an action in the query uri: " + uri.toString());
                break;
        }
        return cursor;

    }

    /**
     * Returns the number of rows changed, 0 without a database, and -1 for code 201 when no system
     * thread row can be read; an unknown URI throws.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        if (!ensureDatabase()) {
            return 0;
        }
        int count = 0;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String table = null;
        String where = null;
        switch (URI_MATCHER.match(uri)) {
            case 1:
                table = "handroster";
                break;
            case 2:
                table = "handroster";
                where = "_id" + " = "
                        + new Long(uri.getPathSegments().get(1)).longValue();

                break;
            case 3:
                table = "handroom";
                break;
            case 7:
                table = "handmsg";
                where = "readstate" + "="
                        + "0" + " and " + "key_msgcount_id"
                        + "=" + uri.getPathSegments().get(1);
                break;
            case 10:
                table = "handmsg";
                break;
            case 11:
                table = "handmsg";
                where = "_id" + "=" + uri.getPathSegments().get(1);
                break;
            // Keeps a retry counter per failed message; values must carry msgid, and selectionArgs
            // are bound against the caller's selection joined with the msgid clause.
            case 120: {
                String where2;
                int msgId = values.getAsInteger("msgid");
                int count1 = -1;
                long time = -1;
                Cursor cursor = queryFailedMsg(msgId);
                try {
                    if (cursor != null && cursor.moveToFirst()) {
                        count1 = cursor.getInt(0);
                        time = cursor.getLong(1);
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                // No row yet: the first failure is stored with count 1 and the current time, and 1
                // is returned if the insert succeeds.
                if (count1 < 0) {
                    values.put("count", 1);
                    values.put("timestamp", System.currentTimeMillis());
                    long id = dbHelper.getWritableDatabase().insert(
                            "failedmsg", null, values);
                    return id < 0 ? 0 : 1;
                } else {
                    where2 = appendSelection(selection, "msgid" + " = " + msgId);
                    // The window is 10 * 60 * 1000 = 600000 ms from the stored timestamp, which
                    // this code sets only on the first insert; a row at count 2 stored five
                    // minutes ago goes to 3 and returns 1, and the next call finds count 3 and
                    // deletes the row, returning 0.
                    if (count1 < 3
                            && (System.currentTimeMillis() - time) <= 10 * 60 * 1000) {
                        count1 += 1;
                        values.put("count", count1);
                        dbHelper.getWritableDatabase().update(
                                "failedmsg", values, where2,
                                selectionArgs);
                        return 1;
                    } else {
                        dbHelper.getWritableDatabase().delete(
                                "failedmsg", where2,
                                selectionArgs);
                        return 0;
                    }
                }
            }
            case 201: {
                table = "handmsg";
                Cursor c = null;
                try {
                    // Unlike query code 201, this creates the system thread when it is missing, so
                    // updates aimed at system messages always have a thread id to match.
                    c = getOrCreateMsgCount("system@chat.example");

                    if (c != null && c.moveToFirst()) {
                        where = "key_msgcount_id" + " = "
                                + c.getLong(0);
                    } else {
                        return -1;
                    }
                } finally {
                    if (c != null) {
                        c.close();
                        c = null;
                    }
                }
                break;
            }
            default:
                throw new UnsupportedOperationException("URI " + uri + " not supported");
        }
        if (table != null) {
            count = db.update(table, values, appendSelection(selection, where), selectionArgs);
            if (count > 0) {
                // Updates through "roster/#" notify only when they change the state column; all
                // other URIs notify whenever a row changed, choosing roster, room or message
                // listeners by table.
                if (URI_MATCHER.match(uri) != 2 || values.containsKey("state")) {
                    if (table.equals("handroster")) {
                        notifyRosterChanged(uri);
                    } else if (table.equals("handroom")) {
                        notifyRoomChanged(uri);
                    } else {
                        notifyMsgChanged(uri);
                    }
                }
            }
        }
        return count;
    }

    /**
     * Unknown URIs delete nothing and return 0 instead of throwing; any successful delete notifies
     * message listeners, and single-roster deletes also notify the roster list.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (!ensureDatabase()) {
            return 0;
        }
        int match = URI_MATCHER.match(uri);
        int count = 0;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        switch (match) {
            case 1:
                count = db.delete("handroster", selection, selectionArgs);
                break;
            case 2: {
                String where = "_id" + " = "
                        + new Long(uri.getPathSegments().get(1)).longValue();
                count = db.delete("handroster",
                        appendSelection(selection, where), selectionArgs);
                break;
            }
            case 3:
                count = db.delete("handroom", selection, selectionArgs);
                break;
            case 9:
                count = db.delete("handmsgcount", selection, selectionArgs);
                break;
            case 10:
                // Message deletes go through DatabaseHelper rather than db.delete, both for a
                // selection and for a single id.
                count = DatabaseHelper.deleteMsgsWhere(db, selection, selectionArgs);
                break;
            case 11:// delete :  id
                String _msgid = uri.getPathSegments().get(1);
                // The matcher accepts any run of digits, so an id beyond the int range makes
                // parseInt throw NumberFormatException.
                count = DatabaseHelper.deleteMsgById(db, Integer.parseInt(_msgid));
                break;
            case 13: //delete Mms CodeTable;
                count = db.delete("mmscode", selection, selectionArgs);
                break;
            case 95:
                // Removes threads whose _id appears in no message's key_msgcount_id, ignoring any
                // selection passed in.
                count = db.delete("handmsgcount", "_id"
                        + " NOT IN (SELECT DISTINCT " + "key_msgcount_id"
                        + " FROM " + "handmsg" + ")", null);
                break;
            case 120:
                count = db.delete("failedmsg", selection, selectionArgs);
                break;
            default:
                break;
        }
        if (count > 0) {
            notifyMsgChanged(uri);
            if (match == 2) {
                getContext().getContentResolver().notifyChange(
                        RosterContract.CONTENT_URI, null);
            }
        }
        return count;
    }

    /**
     * Returns the new or existing row URI, or null without a database, for an unknown URI, or when
     * the insert fails.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri result = null;
        if (!ensureDatabase()) {
            return result;
        }
        int match = URI_MATCHER.match(uri);
        List<String> segments = uri.getPathSegments();
        switch (match) {
            case 1:
                result = insertRoster(values);
                break;
            case 3:
                result = insertRoom(values);
                break;
            case 6:
                // The room _id from the path overrides any key_room_id in values.
                values.put("key_room_id", Long.parseLong(segments.get(1)));
                result = insertRoommate(values);
                break;
            case 9:
                result = insertMsgCount(values);
                break;
            case 10:
                result = insertMsg(values);
                break;
            case 13: //insert MmsCode table ;
                result = insertMmsCode(values);
                break;
            case 96:
                // findRoomId gives -1 for an unknown roomid, and insertRoommate then inserts
                // nothing and returns null.
                values.put("key_room_id", findRoomId(segments.get(1)));
                result = insertRoommate(values);
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Opens the database lazily and reopens it when the helper reports it needs recreating; false
     * means no account database is available.
     */
    private boolean ensureDatabase() {
        if (dbHelper == null) {
            if (!onCreate()) {
                return false;
            }
        } else {
            if (dbHelper.getNeedsRecreate()) {
                if (!onCreate()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Stamps the row with the current time, then purges rows older than 48 hours (172800000 ms,
     * which fits in an int); no change notification is sent.
     */
    private Uri insertMmsCode(ContentValues values) {
        Uri result = null;
        values.put("timestamp", System.currentTimeMillis());
        long id = dbHelper.getWritableDatabase().insert("mmscode", null, values);
        // delete entries older than two days;
        long now = System.currentTimeMillis();
        now -= 48 * 60 * 60 * 1000; // 2 day;
        dbHelper.getWritableDatabase().delete("mmscode", "timestamp" + "<" + now, null);
        if (id > 0) {
            result = ContentUris.withAppendedId(MmsCodeTable.CONTENT_URI, id);
        } else {
            AppLogger.logError("", "improvider.insert: failed! " + values.toString());
        }
        return result;
    }

    /**
     * Inserts a thread row without sending any change notification.
     */
    private Uri insertMsgCount(ContentValues values) {
        Uri result = null;
        long id = dbHelper.getWritableDatabase().insert("handmsgcount", null, values);
        if (id > 0) {
            result = ContentUris.withAppendedId(MsgCountTable.CONTENT_URI, id);
        } else {
            AppLogger.logError("", "improvider.insert: failed! " + values.toString());
        }
        return result;
    }

    private Uri insertRoster(ContentValues values) {

        Uri result = null;
        long id = dbHelper.getWritableDatabase().insert("handroster", null, values);
        if (id > 0) {
            result = ContentUris.withAppendedId(RosterContract.CONTENT_URI, id);
            notifyRosterChanged(result);
        } else {
            AppLogger.logError("", "improvider.insert: failed! " + values.toString());
        }

        return result;
    }

    /**
     * Returns the URI of the first room whose roomid equals the given value, or null when there is
     * none.
     */
    private Uri findRoomUriByRoomId(String roomid) {
        Cursor c = dbHelper.getReadableDatabase().query("handroom", new String[]{"_id"},
                "roomid" + "=?", new String[]{roomid}, null, null, null);
        try {
            if (c != null && c.getCount() > 0 && c.moveToFirst()) {
                long id = c.getLong(0);
                return ContentUris.withAppendedId(RoomTable.CONTENT_URI, id);
            }
        } finally {
            c.close();
        }
        return null;
    }

    /**
     * Returns the _id of the first room with this roomid, or -1 so callers can test for a missing
     * room.
     */
    private long findRoomId(String roomid) {
        Cursor c = dbHelper.getReadableDatabase().query("handroom", new String[]{"_id"},
                "roomid" + "=?", new String[]{roomid}, null, null, null);
        try {
            if (c != null && c.getCount() > 0 && c.moveToFirst()) {
                return c.getLong(0);
            }
        } finally {
            c.close();
        }
        return -1;
    }

    /**
     * Deduplicates rooms by roomid: an existing room's URI is returned unchanged without updating
     * it, and a missing or empty roomid inserts nothing and returns null.
     */
    private Uri insertRoom(ContentValues values) {
        Uri result = null;
        String roomId = values.getAsString("roomid");
        if (!TextUtils.isEmpty(roomId)) {
            Uri room = findRoomUriByRoomId(roomId);
            if (room != null) {
                result = room;
            } else {
                long id = dbHelper.getWritableDatabase().insert("handroom", null,
                        values);
                if (id > 0) {
                    result = ContentUris.withAppendedId(RoomTable.CONTENT_URI, id);
                    notifyRoomChanged(result);
                } else {
                    AppLogger.logError("",
                            "improvider.insert: failed! " + values.toString());
                }
            }
        }
        return result;
    }

    /**
     * Looks up the membership row for one room and roster pair, binding both ids as strings.
     */
    private Uri findRoommateUri(long roomId, long rostermateId) {
        Uri result = null;
        Cursor c = dbHelper.getReadableDatabase().query("handroommate",
                new String[]{"_id"},
                "key_room_id" + "=?" + " and "
                        + "key_roster_id" + "=?",
                new String[]{Long.toString(roomId), Long.toString(rostermateId)}, null, null,
                null);
        try {
            if (c != null && c.getCount() > 0 && c.moveToFirst()) {
                long id = c.getLong(0);
                result = ContentUris.withAppendedId(RoomMateTable.CONTENT_URI, id);
            }
        } finally {
            c.close();
        }
        return result;
    }

    /**
     * values must carry both key_room_id and key_roster_id; a negative id skips the insert, and an
     * existing pair returns the existing row's URI instead of a duplicate.
     */
    private Uri insertRoommate(ContentValues values) {
        Uri result = null;
        long room = values.getAsLong("key_room_id");
        long rostermate = values.getAsLong("key_roster_id");
        if (room >= 0 && rostermate >= 0) {
            Uri roommate = findRoommateUri(room, rostermate);
            if (roommate != null) {
                result = roommate;
            } else {
                long id = dbHelper.getWritableDatabase().insert("handroommate", null,
                        values);
                if (id > 0) {
                    result = ContentUris.withAppendedId(RoomMateTable.CONTENT_URI, id);
                    notifyRoomChanged(result);
                } else {
                    AppLogger.logError("", "improvider.insert: failed! " + values.toString());
                }
            }
        }
        return result;
    }

    /**
     * A successful insert notifies the new row plus the message, thread and recent-list URIs.
     */
    private Uri insertMsg(ContentValues values) {
        Uri result = null;
        long id = dbHelper.getWritableDatabase().insert("handmsg", null, values);

        if (id > 0) {
            result = ContentUris.withAppendedId(MsgTable.CONTENT_URI, id);
            notifyMsgChanged(result);
        } else {
            AppLogger.logError("", "improvider.insert: failed! " + values.toString());
        }
        return result;
    }

    /**
     * Selects count then timestamp, the order update reads by column index 0 and 1; a cursor with
     * no rows means the message has no failure record.
     */
    private Cursor queryFailedMsg(int msgId) {
        Cursor c = dbHelper.getReadableDatabase().query(
                "failedmsg", new String[]{"count",
                        "timestamp"},
                "msgid" + " = " + msgId, null, null, null, null);
        return c;
    }

    /**
     * Used for room and roommate changes, notifying the changed row and the whole room list.
     */
    private void notifyRoomChanged(Uri notify) {
        ContentResolver cr = getContext().getContentResolver();
        cr.notifyChange(notify, null);
        notify = RoomTable.CONTENT_URI;
        cr.notifyChange(notify, null);
    }

    /**
     * Also notifies the recent list, because the recent-conversations query shows roster names,
     * status and avatars.
     */
    private void notifyRosterChanged(Uri notify) {
        ContentResolver cr = getContext().getContentResolver();
        cr.notifyChange(notify, null);
        notify = RosterContract.CONTENT_URI;
        cr.notifyChange(notify, null);
        cr.notifyChange(MsgCountTable.recentlyUri,null);
    }

    /**
     * Notifies the changed URI, the message and thread lists and the recent list, since message
     * changes affect thread counts and ordering.
     */
    private void notifyMsgChanged(Uri notify) {
        ContentResolver cr = getContext().getContentResolver();
        cr.notifyChange(notify, null);
        notify = MsgTable.CONTENT_URI;
        cr.notifyChange(notify, null);
        notify = MsgCountTable.CONTENT_URI;
        cr.notifyChange(notify, null);
        cr.notifyChange(MsgCountTable.recentlyUri,null);
    }

    /**
     * Joins two clauses with AND, keeping the caller's clause in parentheses so an OR inside it
     * cannot bind to the added clause; ("a=1 OR b=2", "c=3") gives "(a=1 OR b=2) AND c=3", an
     * empty selection returns the column clause alone, and an empty column clause returns
     * selection unchanged.
     */
    private static String appendSelection(String selection, String column) {
        if (!TextUtils.isEmpty(selection)) {
            if (!TextUtils.isEmpty(column)) {
                return new StringBuilder(64).append('(').append(selection)
                        .append(") AND ").append(column).toString();
            } else {
                return selection;
            }
        } else {
            return column;
        }
    }

    /**
     * Creates an empty thread for jid; the timestamp is cut to whole seconds, so 1700000001234
     * becomes 1700000001000.
     */
    private void createMsgCount(String jid) {
        ContentValues values = new ContentValues(3);
        long timestamp = System.currentTimeMillis();
        values.put("timestamp", timestamp - timestamp % 1000);
        values.put("msgfrom", jid);
        values.put("count", 0);
        dbHelper.getWritableDatabase().insert("handmsgcount", null, values);
        getContext().getContentResolver().notifyChange(MsgCountTable.CONTENT_URI, null);
    }

    /**
     * Synchronized on the provider so two callers cannot both see no row and insert two threads
     * for the same jid; the returned cursor holds only the thread _id.
     */
    private synchronized Cursor getOrCreateMsgCount(String jid) {
        String sql = "SELECT " + "_id" + " FROM "
                + "handmsgcount" + " WHERE " + "msgfrom" + " = ?";
        Cursor c = dbHelper.getReadableDatabase().rawQuery(sql, new String[]{jid});
        if (c.getCount() == 0) {
            c.close();
            createMsgCount(jid);
            c = dbHelper.getReadableDatabase().rawQuery(sql,
                    new String[]{jid});
        }
        return c;
    }

    /**
     * Shares the lock with getOrCreateMsgCount and returns an empty cursor, never a new row, when
     * the jid has no thread.
     */
    private synchronized Cursor queryMsgCount(String jid) {
        String sql = "SELECT " + "_id" + " FROM "
                + "handmsgcount" + " WHERE " + "msgfrom" + " = ?";
        return dbHelper.getReadableDatabase().rawQuery(sql, new String[]{jid});
    }

    /**
     * Returns a cursor over the roster _id, or null instead of an empty cursor when no roster
     * matches.
     */
    private Cursor findRoster(String rosterid) {
        String sql = "SELECT " + "_id"
                + " FROM " + "handroster" + " WHERE "
                + "rosterid" + " = ?";
        Cursor c = dbHelper.getReadableDatabase().rawQuery(sql, new String[]{rosterid});
        if (c.getCount() == 0) {
            c.close();
            c = null;
        }
        return c;
    }

    /**
     * Runs the select again after createRoster so the returned cursor holds the new row's _id.
     */
    private Cursor getOrCreateRoster(String rosterid) {
        String sql = "SELECT " + "_id"
                + " FROM " + "handroster" + " WHERE "
                + "rosterid" + " = ?";
        Cursor c = dbHelper.getReadableDatabase().rawQuery(sql, new String[]{rosterid});
        if (c.getCount() == 0) {
            c.close();
            createRoster(rosterid);
            c = dbHelper.getReadableDatabase().rawQuery(sql,
                    new String[]{rosterid});
        }
        return c;
    }

    private void createRoster(String rosterid) {
        ContentValues values = new ContentValues(4);
        // The display name is the text before the first '@', so "bob@host" gives "bob" and an id
        // without '@' is used whole.
        String name = rosterid.split("@")[0];
        values.put("rosterid", rosterid);
        values.put("name", name);
        values.put("signature", "Everything is fine!!!!!");
        dbHelper.getWritableDatabase().insert(
                "handroster", null, values);
        getContext().getContentResolver().notifyChange(
                RosterContract.CONTENT_URI, null);
    }

    /**
     * Joins each roommate row to its roster row through key_roster_id so member queries can read
     * roster columns; with no sort order given, rows come back in handroommate._id order.
     */
    private Cursor queryRoommates(String[] projection, String selection, String[] selectionArgs,
                                  String sortOrder) {
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables("handroommate" + "," + "handroster");
        selection = appendSelection(selection, "handroommate" + "."
                + "key_roster_id" + " = " + "handroster" + "."
                + "_id");
        return queryBuilder.query(dbHelper.getReadableDatabase(), projection, selection,
                selectionArgs, null, null, TextUtils.isEmpty(sortOrder)
                        ? "handroommate" + "." + "_id"
                        : sortOrder);
    }
}
