/*
 * Owns one shared SQLiteOpenHelper for the app's database and the database-wide maintenance code.
 * getInstance hands out the shared helper and rebuilds it after setNeedsRecreate(true). The
 * framework then calls onCreate for a new file, or onUpgrade when the stored schema version is
 * lower. onCreate builds the RosterContract, room, roommate, handmsgcount, handmsg, mmscode and
 * failedmsg tables with their triggers and indexes. The static methods work on a caller-supplied
 * SQLiteDatabase and keep each handmsgcount row's count, timestamp, msgcontent and unread in line
 * with the handmsg rows that point at it through key_msgcount_id. The two delete helpers read
 * those thread ids before deleting so they can refresh the threads afterwards.
 */
package com.velrodex.im.providers;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Shared helper returned by getInstance; null until the first call, and replaced whenever its
     * recreate flag is set.
     */
    private static DatabaseHelper instance = null;

    private Context mContext;

    /**
     * Takes effect only at the next getInstance call, which closes this helper and builds a fresh
     * one whose flag starts false.
     */
    private boolean needsRecreate = false;

    /**
     * Private, so helpers come only from getInstance. Passes a null cursor factory and schema
     * version 8, which SQLiteOpenHelper compares with the version stored in the file to choose
     * between onCreate, onUpgrade or neither.
     */
    private DatabaseHelper(Context context, String databaseName) {
        super(context, databaseName, null, 8);
        mContext = context;
    }

    /**
     * Synchronized so concurrent first calls build a single helper. context and databaseName are
     * used only when a helper is built. While one exists and no recreate is pending, later calls
     * return it whatever name they pass.
     */
    public static synchronized DatabaseHelper getInstance(Context context, String databaseName) {
        if (instance == null || instance.getNeedsRecreate()) {
            if (instance != null) {
                // Closing the old helper closes its open database, so callers still holding that
                // helper's SQLiteDatabase are left with a closed connection.
                instance.close();
            }
            instance = new DatabaseHelper(context, databaseName);
        }
        return instance;
    }

    /**
     * Never builds a helper: returns null before the first getInstance call, and may return a
     * helper whose recreate flag is already set.
     */
    public static synchronized DatabaseHelper getExistingInstance() {
        return instance;
    }

    public boolean getNeedsRecreate() {
        return needsRecreate;
    }

    /**
     * Only marks the helper; nothing is closed here, and the swap happens inside getInstance.
     */
    public void setNeedsRecreate(boolean needsRecreate) {
        this.needsRecreate = needsRecreate;
    }

    /**
     * Runs once for a new database file. Each table must exist before the triggers and indexes
     * that name it. Of these statements, only the mmscode table uses IF NOT EXISTS; the index and
     * failedmsg statements throw if their object already exists.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(RosterContract.CREATE_TABLE_SQL);
        db.execSQL(RoomTable.createTableSql);
        db.execSQL(RoomMateTable.createTableSql);
        db.execSQL(MsgCountTable.createTableSql);
        db.execSQL(MsgTable.createTableSql);
        // Each trigger needs the table it is attached to: handmsg for the insert, update and read
        // triggers, and handmsgcount for the delete trigger.
        db.execSQL(MsgTable.insertTriggerSql);
        db.execSQL(MsgTable.updateTriggerSql);
        db.execSQL(MsgTable.readTriggerSql);
        db.execSQL(MsgTable.deleteTriggerSql);
        // These indexes name the handroster columns rosterid, state and blocked and the handroom
        // column roomid, so the tables created above must already have those columns.
        db.execSQL("CREATE INDEX rosterid_index ON handroster(rosterid)");
        db.execSQL("CREATE INDEX state_index ON handroster(state)");
        db.execSQL("CREATE INDEX roomid_index ON handroom(roomid)");
        db.execSQL("CREATE INDEX blocked_index ON handroster(blocked)");

        // The same three mmscode statements are replayed by every upgrade branch whose target is
        // version 5 or later.
        db.execSQL(MmsCodeTable.createTableSql);
        db.execSQL(MmsCodeTable.timeIndexSql);
        db.execSQL(MmsCodeTable.packetIndexSql);

        //create failed msg table and index
        db.execSQL("CREATE TABLE failedmsg(" +
                //PKEY
                "_id INTEGER PRIMARY KEY," +
                "msgid INTEGER DEFAULT 0," +
                "timestamp INTEGER DEFAULT 0," + "count " +
                "INTEGER DEFAULT 0," +
                "others TEXT);");
        // failedmsg's column list is written out again in each upgrade branch reaching version 6
        // or later, so a column change here has to be copied there too.
        db.execSQL(FailedMsgTable.failedMsgIndexSql);
        db.execSQL(FailedMsgTable.msgIdIndexSql);
    }


    /**
     * Each branch matches one (oldVersion, newVersion) pair and repeats every step for that jump
     * rather than chaining. Version 8 has the schema of 7, so the branches to 7 also serve 8 and
     * an upgrade from 7 changes nothing. At most one branch runs per call.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Steps accumulate by target: 3 adds handroster.country; 4 adds the rosterid, state,
        // roomid and blocked indexes plus the blocked column; 5 adds ipush, wpush and mmscode; 6
        // adds failedmsg; 7 adds handmsg.extratype and extradata. A branch starting at version k
        // replays every step above k. An old version below 2, or a pair that no branch lists,
        // changes nothing.
        if (oldVersion == 2 && newVersion == 3) {

            // SQLiteOpenHelper runs onUpgrade inside a transaction. A statement that throws, such
            // as ADD COLUMN for a column that is already there, rolls back the whole upgrade and
            // leaves the stored version unchanged.
            db.execSQL("ALTER TABLE handroster ADD COLUMN country TEXT");
        }
        if (oldVersion == 2 && newVersion == 4) {
            db.execSQL("ALTER TABLE handroster ADD COLUMN country TEXT");
            db.execSQL("CREATE INDEX rosterid_index ON handroster(rosterid)");
            db.execSQL("CREATE INDEX state_index ON handroster(state)");
            db.execSQL("CREATE INDEX roomid_index ON handroom(roomid)");
            // The blocked column has to be added before blocked_index is created on it.
            db.execSQL("ALTER TABLE handroster ADD COLUMN blocked INTEGER DEFAULT 0");
            db.execSQL("CREATE INDEX blocked_index ON handroster(blocked)");
        }

        if (oldVersion == 3 && newVersion == 4) {
            db.execSQL("CREATE INDEX rosterid_index ON handroster(rosterid)");
            db.execSQL("CREATE INDEX state_index ON handroster(state)");
            db.execSQL("CREATE INDEX roomid_index ON handroom(roomid)");
            db.execSQL("ALTER TABLE handroster ADD COLUMN blocked INTEGER DEFAULT 0");
            db.execSQL("CREATE INDEX blocked_index ON handroster(blocked)");
        }

        if (oldVersion == 2 && newVersion == 5) {
            db.execSQL("ALTER TABLE handroster ADD COLUMN country TEXT");
            db.execSQL("CREATE INDEX rosterid_index ON handroster(rosterid)");
            db.execSQL("CREATE INDEX state_index ON handroster(state)");
            db.execSQL("CREATE INDEX roomid_index ON handroom(roomid)");
            db.execSQL("ALTER TABLE handroster ADD COLUMN blocked INTEGER DEFAULT 0");
            db.execSQL("CREATE INDEX blocked_index ON handroster(blocked)");
            db.execSQL("ALTER TABLE handroster ADD COLUMN ipush INTEGER DEFAULT 0");
            db.execSQL("ALTER TABLE handroster ADD COLUMN wpush INTEGER DEFAULT 0");

            // IF NOT EXISTS keeps an existing mmscode table, but the two CREATE INDEX statements
            // have no such guard.
            db.execSQL(MmsCodeTable.createTableSql);
            db.execSQL(MmsCodeTable.timeIndexSql);
            db.execSQL(MmsCodeTable.packetIndexSql);
        }

        if (oldVersion == 3 && newVersion == 5) {
            db.execSQL("CREATE INDEX rosterid_index ON handroster(rosterid)");
            db.execSQL("CREATE INDEX state_index ON handroster(state)");
            db.execSQL("CREATE INDEX roomid_index ON handroom(roomid)");
            db.execSQL("ALTER TABLE handroster ADD COLUMN blocked INTEGER DEFAULT 0");
            db.execSQL("CREATE INDEX blocked_index ON handroster(blocked)");
            db.execSQL("ALTER TABLE handroster ADD COLUMN ipush INTEGER DEFAULT 0");
            db.execSQL("ALTER TABLE handroster ADD COLUMN wpush INTEGER DEFAULT 0");

            db.execSQL(MmsCodeTable.createTableSql);
            db.execSQL(MmsCodeTable.timeIndexSql);
            db.execSQL(MmsCodeTable.packetIndexSql);
        }

        if (oldVersion == 4 && newVersion == 5) {
            db.execSQL("ALTER TABLE handroster ADD COLUMN ipush INTEGER DEFAULT 0");
            db.execSQL("ALTER TABLE handroster ADD COLUMN wpush INTEGER DEFAULT 0");

            db.execSQL(MmsCodeTable.createTableSql);
            db.execSQL(MmsCodeTable.timeIndexSql);
            db.execSQL(MmsCodeTable.packetIndexSql);
        }

        if (oldVersion == 2 && newVersion == 6) {
            db.execSQL("ALTER TABLE handroster ADD COLUMN country TEXT");
            db.execSQL("CREATE INDEX rosterid_index ON handroster(rosterid)");
            db.execSQL("CREATE INDEX state_index ON handroster(state)");
            db.execSQL("CREATE INDEX roomid_index ON handroom(roomid)");
            db.execSQL("ALTER TABLE handroster ADD COLUMN blocked INTEGER DEFAULT 0");
            db.execSQL("CREATE INDEX blocked_index ON handroster(blocked)");
            db.execSQL("ALTER TABLE handroster ADD COLUMN ipush INTEGER DEFAULT 0");
            db.execSQL("ALTER TABLE handroster ADD COLUMN wpush INTEGER DEFAULT 0");
            db.execSQL(MmsCodeTable.createTableSql);
            db.execSQL(MmsCodeTable.timeIndexSql);
            db.execSQL(MmsCodeTable.packetIndexSql);

            //create failed msg
            db.execSQL("CREATE TABLE failedmsg(" +
                    //PKEY
                    "_id INTEGER PRIMARY KEY," +
                    "msgid INTEGER DEFAULT 0," +
                    "timestamp INTEGER DEFAULT 0," + "count " +
                    "INTEGER DEFAULT 0," +
                    "others TEXT);");
            db.execSQL(FailedMsgTable.failedMsgIndexSql);
            db.execSQL(FailedMsgTable.msgIdIndexSql);
        }

        if (oldVersion == 3 && newVersion == 6) {
            db.execSQL("CREATE INDEX rosterid_index ON handroster(rosterid)");
            db.execSQL("CREATE INDEX state_index ON handroster(state)");
            db.execSQL("CREATE INDEX roomid_index ON handroom(roomid)");
            db.execSQL("ALTER TABLE handroster ADD COLUMN blocked INTEGER DEFAULT 0");
            db.execSQL("CREATE INDEX blocked_index ON handroster(blocked)");
            db.execSQL("ALTER TABLE handroster ADD COLUMN ipush INTEGER DEFAULT 0");
            db.execSQL("ALTER TABLE handroster ADD COLUMN wpush INTEGER DEFAULT 0");

            db.execSQL(MmsCodeTable.createTableSql);
            db.execSQL(MmsCodeTable.timeIndexSql);
            db.execSQL(MmsCodeTable.packetIndexSql);
            // create failed msg
            db.execSQL("CREATE TABLE failedmsg(" +
                    //PKEY
                    "_id INTEGER PRIMARY KEY," +
                    "msgid INTEGER DEFAULT 0," +
                    "timestamp INTEGER DEFAULT 0," + "count " +
                    "INTEGER DEFAULT 0," +
                    "others TEXT);");
            db.execSQL(FailedMsgTable.failedMsgIndexSql);
            db.execSQL(FailedMsgTable.msgIdIndexSql);
        }

        if (oldVersion == 4 && newVersion == 6) {
            db.execSQL("ALTER TABLE handroster ADD COLUMN ipush INTEGER DEFAULT 0");
            db.execSQL("ALTER TABLE handroster ADD COLUMN wpush INTEGER DEFAULT 0");

            db.execSQL(MmsCodeTable.createTableSql);
            db.execSQL(MmsCodeTable.timeIndexSql);
            db.execSQL(MmsCodeTable.packetIndexSql);
            //create failed msg
            db.execSQL("CREATE TABLE failedmsg(" +
                    //PKEY
                    "_id INTEGER PRIMARY KEY," +
                    "msgid INTEGER DEFAULT 0," +
                    "timestamp INTEGER DEFAULT 0," + "count " +
                    "INTEGER DEFAULT 0," +
                    "others TEXT);");
            db.execSQL(FailedMsgTable.failedMsgIndexSql);
            db.execSQL(FailedMsgTable.msgIdIndexSql);
        }

        if (oldVersion == 5 && newVersion == 6) {
            //create failed msg
            db.execSQL("CREATE TABLE failedmsg(" +
                    //PKEY
                    "_id INTEGER PRIMARY KEY," +
                    "msgid INTEGER DEFAULT 0," +
                    "timestamp INTEGER DEFAULT 0," + "count " +
                    "INTEGER DEFAULT 0," +
                    "others TEXT);");
            db.execSQL(FailedMsgTable.failedMsgIndexSql);
            db.execSQL(FailedMsgTable.msgIdIndexSql);
        }
        // Example: a version 2 file opened at version 8 enters here. It gets country, the four
        // handroster and handroom indexes, blocked, ipush and wpush, then mmscode and failedmsg
        // with their indexes, and finally the two handmsg columns.
        if (oldVersion == 2 && newVersion >= 7) {
            db.execSQL("ALTER TABLE handroster ADD COLUMN country TEXT");
            db.execSQL("CREATE INDEX rosterid_index ON handroster(rosterid)");
            db.execSQL("CREATE INDEX state_index ON handroster(state)");
            db.execSQL("CREATE INDEX roomid_index ON handroom(roomid)");
            db.execSQL("ALTER TABLE handroster ADD COLUMN blocked INTEGER DEFAULT 0");
            db.execSQL("CREATE INDEX blocked_index ON handroster(blocked)");
            db.execSQL("ALTER TABLE handroster ADD COLUMN ipush INTEGER DEFAULT 0");
            db.execSQL("ALTER TABLE handroster ADD COLUMN wpush INTEGER DEFAULT 0");
            db.execSQL(MmsCodeTable.createTableSql);
            db.execSQL(MmsCodeTable.timeIndexSql);
            db.execSQL(MmsCodeTable.packetIndexSql);

            //create failed msg
            db.execSQL("CREATE TABLE failedmsg(" +
                    //PKEY
                    "_id INTEGER PRIMARY KEY," +
                    "msgid INTEGER DEFAULT 0," +
                    "timestamp INTEGER DEFAULT 0," + "count " +
                    "INTEGER DEFAULT 0," +
                    "others TEXT);");
            db.execSQL(FailedMsgTable.failedMsgIndexSql);
            db.execSQL(FailedMsgTable.msgIdIndexSql);
            //add extra column
            db.execSQL(MsgTable.addExtraTypeSql);
            db.execSQL(MsgTable.addExtraDataSql);
        }

        // Same as the version 2 branch minus the country column, which version 3 files already
        // have.
        if (oldVersion == 3 && newVersion >= 7) {
            db.execSQL("CREATE INDEX rosterid_index ON handroster(rosterid)");
            db.execSQL("CREATE INDEX state_index ON handroster(state)");
            db.execSQL("CREATE INDEX roomid_index ON handroom(roomid)");
            db.execSQL("ALTER TABLE handroster ADD COLUMN blocked INTEGER DEFAULT 0");
            db.execSQL("CREATE INDEX blocked_index ON handroster(blocked)");
            db.execSQL("ALTER TABLE handroster ADD COLUMN ipush INTEGER DEFAULT 0");
            db.execSQL("ALTER TABLE handroster ADD COLUMN wpush INTEGER DEFAULT 0");

            db.execSQL(MmsCodeTable.createTableSql);
            db.execSQL(MmsCodeTable.timeIndexSql);
            db.execSQL(MmsCodeTable.packetIndexSql);
            // create failed msg
            db.execSQL("CREATE TABLE failedmsg(" +
                    //PKEY
                    "_id INTEGER PRIMARY KEY," +
                    "msgid INTEGER DEFAULT 0," +
                    "timestamp INTEGER DEFAULT 0," + "count " +
                    "INTEGER DEFAULT 0," +
                    "others TEXT);");
            db.execSQL(FailedMsgTable.failedMsgIndexSql);
            db.execSQL(FailedMsgTable.msgIdIndexSql);
            //add extra column
            db.execSQL(MsgTable.addExtraTypeSql);
            db.execSQL(MsgTable.addExtraDataSql);
        }

        // A version 4 file already has country, blocked and the four indexes, so this branch
        // starts from the version 5 steps.
        if (oldVersion == 4 && newVersion >= 7) {
            db.execSQL("ALTER TABLE handroster ADD COLUMN ipush INTEGER DEFAULT 0");
            db.execSQL("ALTER TABLE handroster ADD COLUMN wpush INTEGER DEFAULT 0");

            db.execSQL(MmsCodeTable.createTableSql);
            db.execSQL(MmsCodeTable.timeIndexSql);
            db.execSQL(MmsCodeTable.packetIndexSql);
            //create failed msg
            db.execSQL("CREATE TABLE failedmsg(" +
                    //PKEY
                    "_id INTEGER PRIMARY KEY," +
                    "msgid INTEGER DEFAULT 0," +
                    "timestamp INTEGER DEFAULT 0," + "count " +
                    "INTEGER DEFAULT 0," +
                    "others TEXT);");
            db.execSQL(FailedMsgTable.failedMsgIndexSql);
            db.execSQL(FailedMsgTable.msgIdIndexSql);
            //add extra column
            db.execSQL(MsgTable.addExtraTypeSql);
            db.execSQL(MsgTable.addExtraDataSql);
        }

        if (oldVersion == 5 && newVersion >= 7) {
            //create failed msg
            db.execSQL("CREATE TABLE failedmsg(" +
                    //PKEY
                    "_id INTEGER PRIMARY KEY," +
                    "msgid INTEGER DEFAULT 0," +
                    "timestamp INTEGER DEFAULT 0," + "count " +
                    "INTEGER DEFAULT 0," +
                    "others TEXT);");
            db.execSQL(FailedMsgTable.failedMsgIndexSql);
            db.execSQL(FailedMsgTable.msgIdIndexSql);
            //add extra column
            db.execSQL(MsgTable.addExtraTypeSql);
            db.execSQL(MsgTable.addExtraDataSql);
        }
        // Version 6 only lacks the two handmsg columns; new files get them from
        // MsgTable.createTableSql instead.
        if (oldVersion == 6 && newVersion >= 7) {
            //add extra column
            db.execSQL(MsgTable.addExtraTypeSql);
            db.execSQL(MsgTable.addExtraDataSql);
        }
    }


    /**
     * Brings one handmsgcount row in line with its messages. A negative id means all threads and
     * goes to refreshMsgCounts with no filter. Otherwise the row is first deleted if no handmsg
     * row references it; the subquery drops null key_msgcount_id values because NOT IN against a
     * list holding NULL is never true. The id is concatenated into the SQL as a number, and db
     * must be writable.
     */
    public static void refreshMsgCount(final SQLiteDatabase db, final long msgCountId) {
        if (msgCountId < 0L) {
            refreshMsgCounts(db, null, null);
        } else {
            /*Delete the msg count which has no messages.*/
            int count = db.delete("handmsgcount", "_id = ? AND _id NOT IN " +
                    "         (SELECT distinct key_msgcount_id FROM handmsg where key_msgcount_id is not null)",
                    new String[]{String.valueOf(msgCountId)});
            // The recompute runs only when the delete removed nothing, meaning the thread still
            // has messages or no row has this id. count skips msgtype 3, so four messages with one
            // of type 3 store 3. timestamp and msgcontent come from the message with the greatest
            // timestamp. unread is 1 when no message has readstate 0 and 0 otherwise, so two
            // unread messages store 0, matching the MsgTable triggers.
            if (count <= 0) {
                /*Update msg count.*/
                db.execSQL("  UPDATE handmsgcount SET count =" +
                        "      (SELECT COUNT(handmsg._id) FROM handmsg LEFT JOIN handmsgcount" +
                        "       ON handmsgcount._id = key_msgcount_id" +
                        "      WHERE key_msgcount_id = " + msgCountId
                        + "        AND handmsg.msgtype != 3)" +
                        "   WHERE handmsgcount._id = " +
                        msgCountId + ";");

                /*Update msg count necessary info.*/
                db.execSQL("  UPDATE handmsgcount" +
                        "  SET  timestamp = " +
                        "   (SELECT timestamp FROM handmsg" +
                        "     WHERE key_msgcount_id = " + msgCountId + " ORDER BY " +
                        "timestamp DESC LIMIT 1), " +
                        " msgcontent = " +
                        "   (SELECT msgcontent FROM handmsg" +
                        "     WHERE key_msgcount_id = " + msgCountId + " ORDER BY " +
                        "timestamp DESC LIMIT 1)" +
                        "  WHERE handmsgcount._id = "
                        + msgCountId + ";");

                /*Update msg count unread info.*/
                db.execSQL("  UPDATE handmsgcount" +
                        "  SET  unread = " +
                        "    CASE (" +
                        "SELECT COUNT(*) " +
                        "         FROM handmsg  left join handmsgcount on " +
                        "     handmsgcount._id = handmsg.key_msgcount_id " +
                        "WHERE handmsgcount._id=" + msgCountId +
                        " and handmsg.readstate = 0)" +
                        " WHEN 0 THEN 1" +
                        "      ELSE 0" +
                        "    END" +
                        " where " +
                        "handmsgcount._id = " + msgCountId +
                        ";");
            }
        }
    }

    /**
     * selection is a WHERE clause over handmsg; selectionArgs bind only to its ? marks, since the
     * wrapper query adds none. Every thread with at least one matching message is refreshed, or
     * every thread that has messages when selection is null. Each reaches refreshMsgCount's
     * recompute path because it still has messages. The final delete then removes every
     * handmsgcount row that no message references, including threads outside the selection.
     */
    public static void refreshMsgCounts(final SQLiteDatabase db, String selection, String[]
            selectionArgs) {
        String queryIds = "SELECT _id FROM handmsgcount" +
                " WHERE _id IN " +
                "(SELECT DISTINCT key_msgcount_id FROM handmsg " +
                (selection == null ? "" : "WHERE (" + selection + ")") + ")";

        Cursor idsCursor = db.rawQuery(queryIds, selectionArgs);

        if (idsCursor != null) {
            while (idsCursor.moveToNext()) {
                refreshMsgCount(db, idsCursor.getInt(0));
            }
            idsCursor.close();
        }

        /*Delete the msg count which has no messages.*/
        db.delete("handmsgcount", "_id NOT IN (SELECT DISTINCT key_msgcount_id FROM handmsg)", null);
    }

    /**
     * Returns the number of rows deleted, 0 or 1 since _id is the primary key. The thread id is
     * read first because the row, and its key_msgcount_id, is gone after the delete.
     */
    public static int deleteMsgById(final SQLiteDatabase db, int msgId) {
        long msgCountId = 0;

        Cursor cursor = db.query("handmsg", new String[]{"key_msgcount_id"},
                "_id=" + msgId, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                msgCountId = cursor.getInt(0);
            }
            cursor.close();
        }

        int count = db.delete("handmsg", "_id=" + msgId, null);

        // Only ids above 0 are refreshed. A missing message leaves msgCountId at 0, which is also
        // the column default for messages with no thread, so neither case triggers a refresh. A
        // positive id goes to refreshMsgCount, which removes the thread if this was its last
        // message.
        if (msgCountId > 0) {
            refreshMsgCount(db, msgCountId);
        }

        return count;

    }

    /**
     * The same selection and selectionArgs drive both the thread-id query and the delete, so both
     * see the same handmsg rows; a null selection matches every message. Returns the delete's row
     * count.
     */
    public static int deleteMsgsWhere(final SQLiteDatabase db, String selection, String[]
            selectionArgs) {
        long[] msgCountIds = null;

        Cursor cursor = db.query("handmsg", new String[]{"key_msgcount_id"}, selection,
                selectionArgs, null, null, null);
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // One slot per matching message: a thread with five matching messages is
                    // listed and refreshed five times. When no rows match, msgCountIds stays null
                    // and the refresh loop is skipped.
                    msgCountIds = new long[cursor.getCount()];

                    int index = 0;

                    do {
                        msgCountIds[index++] = cursor.getInt(0);
                    } while (cursor.moveToNext());
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        int count = db.delete("handmsg", selection, selectionArgs);

        // Unlike deleteMsgById, ids are not filtered to above 0, so a default id of 0 is passed to
        // refreshMsgCount as well.
        if (msgCountIds != null && msgCountIds.length > 0) {
            for (long id : msgCountIds) {
                refreshMsgCount(db, id);
            }
        }

        return count;
    }

}
