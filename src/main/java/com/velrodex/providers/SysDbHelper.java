/*
 * Builds and migrates the hcsysdb SQLite database at schema version 7, shared through one lazily
 * made instance. onCreate makes every table first, then the two cleanup triggers on messages, then
 * the unique indexes on groups and group_members. onUpgrade first reports the version pair to
 * SenderUtils. It then runs a tail of table builders that gets shorter as the old version rises.
 * For any unlisted pair, it drops every table and rebuilds from scratch, losing all stored rows.
 * Builders reachable from an upgrade use CREATE TABLE IF NOT EXISTS, so they do nothing when the
 * table already exists.
 */
package com.velrodex.providers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velrodex.sender.SenderUtils;

public class SysDbHelper extends SQLiteOpenHelper {
    private static SysDbHelper sInstance = null;

    public SysDbHelper(Context context) {
        // File name and version are literals. Each upgrade branch tests newVersion == 7 exactly,
        // so after this number is raised, every existing database takes the drop-and-rebuild
        // branch until matching branches are added.
        super(context, "hcsysdb", null, 7);
    }

    /**
     * Synchronized so concurrent first calls build only one helper. The first caller's Context is
     * kept for the life of the process.
     */
    public static synchronized SysDbHelper getInstance(Context context) {

        if (sInstance == null) {
            sInstance = new SysDbHelper(context);
        }
        return sInstance;
    }

    @Override
    public void close() {
        // getReadableDatabase opens the database if it is not open yet, running onCreate or
        // onUpgrade as needed, and the handle it returns is then closed.
        SQLiteDatabase db = getReadableDatabase();
        db.close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Order matters here. The triggers are declared ON messages and the indexes ON groups and
        // group_members, and SQLite requires those tables to exist when each is created.
        createAllTables(db);
        createTriggers(db);
        createGroupIndexes(db);
    }

    private void createGroupIndexes(SQLiteDatabase db) {
        // Unique over (data, group_id): one data value may belong to several groups but only once
        // per group. Inserting a repeated pair fails with a constraint error. A second index makes
        // group_name unique across all groups.
        String createIndex = "CREATE UNIQUE INDEX IF NOT EXISTS group_member_index ON group_members (data, group_id);";
        db.execSQL(createIndex);
        createIndex = "CREATE UNIQUE INDEX IF NOT EXISTS group_index ON groups (group_name);";
        db.execSQL(createIndex);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs before any schema change, for every version pair including the rebuild case.
        SenderUtils.handleSysDbUpgrade(oldVersion, newVersion);
        // Each branch runs a suffix of one fixed chain of builders. For example, 1→7 runs all six
        // steps, 4→7 starts at createCtCacheTables, and 6→7 runs only createServiceMsgNotifyTable.
        if (oldVersion == 1 && newVersion == 7) {
            // Creating a unique index throws if existing rows already hold duplicates. The upgrade
            // transaction then rolls back and opening the database fails.
            createGroupIndexes(db);
            createSmsCounterTable(db);
            createReceivedTimestampTable(db);
            createCtCacheTables(db);
            createSyActivityTable(db);
            createServiceMsgNotifyTable(db);
        } else if (oldVersion == 2 && newVersion == 7) {
            createSmsCounterTable(db);
            createReceivedTimestampTable(db);
            createCtCacheTables(db);
            createSyActivityTable(db);
            createServiceMsgNotifyTable(db);
        } else if (oldVersion == 3 && newVersion == 7) {
            createReceivedTimestampTable(db);
            createCtCacheTables(db);
            createSyActivityTable(db);
            createServiceMsgNotifyTable(db);
        } else if (oldVersion == 4 && newVersion == 7) {
            createCtCacheTables(db);
            createSyActivityTable(db);
            createServiceMsgNotifyTable(db);
        } else if (oldVersion == 5 && newVersion == 7) {
            createSyActivityTable(db);
            createServiceMsgNotifyTable(db);
        } else if (oldVersion == 6 && newVersion == 7) {
            createServiceMsgNotifyTable(db);
        } else {
            // This branch is reached, for example, by a 7→8 upgrade once the constructor's version
            // is raised. Dropping first is required because createAllTables uses plain CREATE
            // TABLE for its first seven tables, which throws on an existing table.
            dropAllTables(db);
            createAllTables(db);
            createTriggers(db);
            createGroupIndexes(db);
        }

    }

    private void dropAllTables(SQLiteDatabase db) {

        // IF EXISTS lets this run on a database missing any of these tables. Dropping messages
        // also removes its two triggers, and dropping groups and group_members removes their
        // indexes, which is why the rebuild recreates triggers and indexes after the tables.
        db.execSQL("DROP TABLE IF EXISTS messages");
        db.execSQL("DROP TABLE IF EXISTS schedules");
        db.execSQL("DROP TABLE IF EXISTS part");
        db.execSQL("DROP TABLE IF EXISTS addr");

        db.execSQL("DROP TABLE IF EXISTS queue_message");

        db.execSQL("DROP TABLE IF EXISTS groups");
        db.execSQL("DROP TABLE IF EXISTS group_members");

        db.execSQL("DROP TABLE IF EXISTS sms_counter");
        db.execSQL("DROP TABLE IF EXISTS received_timestamp");
        db.execSQL("DROP TABLE IF EXISTS ct_cache");
        db.execSQL("DROP TABLE IF EXISTS ct_cache_tmp");
        db.execSQL("DROP TABLE IF EXISTS sy_activity");
        db.execSQL("DROP TABLE IF EXISTS service_msg_notify_table");

    }

    private void createCtCacheTables(SQLiteDatabase db) {
        // ct_cache and ct_cache_tmp share one two-column shape. IF NOT EXISTS makes repeat calls
        // do nothing.
        String createTable = "CREATE TABLE IF NOT EXISTS ct_cache (" +
                AttachmentEditor._ID + " INTEGER PRIMARY KEY," +
                AttachmentEditor.CODE + " TEXT NOT NULL" + ");";
        db.execSQL(createTable);

        createTable = "CREATE TABLE IF NOT EXISTS ct_cache_tmp (" +
                AttachmentEditor._ID + " INTEGER PRIMARY KEY," +
                AttachmentEditor.CODE + " TEXT NOT NULL" + ");";
        db.execSQL(createTable);
    }

    private void createReceivedTimestampTable(SQLiteDatabase db) {
        // createAllTables builds received_timestamp with the same definition. Keep the two
        // identical so new installs and upgraded databases end up with the same table; sms_counter
        // follows the same rule.
        String createTable = "CREATE TABLE IF NOT EXISTS received_timestamp (" +
                HcSysColumns._ID + " INTEGER PRIMARY KEY," +
                HcSysColumns.MSG_ID + " TEXT NOT NULL," +
                HcSysColumns.NETWORK_TIMESTAMP + " INTEGER NOT NULL," +
                HcSysColumns.RECEIVED_TIMESTAMP +
                " INTEGER NOT NULL" + ");";
        db.execSQL(createTable);

    }

    private void createSmsCounterTable(SQLiteDatabase db) {
        String createTable = "CREATE TABLE IF NOT EXISTS sms_counter (" +
                SmsCounterColumns._ID + " INTEGER PRIMARY KEY," +
                SmsCounterColumns.PACKAGE_NAME + " TEXT NOT NULL," +
                SmsCounterColumns.TIMESTAMP + " INTEGER NOT NULL," +
                SmsCounterColumns.COUNTER +
                " INTEGER NOT NULL" + ");";
        db.execSQL(createTable);
    }

    private void createAllTables(SQLiteDatabase db) {
        // schedules through group_members use plain CREATE TABLE. This method runs only from
        // onCreate or right after dropAllTables, and it throws if any of those tables is already
        // present.
        String createTable = "CREATE TABLE schedules ("
                + TaskColumns._ID + " INTEGER PRIMARY KEY,"
                + TaskColumns.TASK_TYPE + " INTEGER DEFAULT 1,"
                + TaskColumns.RUN_TYPE + " INTEGER DEFAULT 1,"
                + TaskColumns.CONTACT_IDS + " TEXT,"
                + TaskColumns.SUBJECT + " TEXT,"
                + TaskColumns.REPEATS + " TEXT,"
                + TaskColumns.AT_TIME + " INTEGER DEFAULT 0,"
                + TaskColumns.END_TIME + " INTEGER DEFAULT 0,"
                + TaskColumns.LAST_RUN_TIME + " INTEGER DEFAULT 0,"
                + TaskColumns.NEXT_RUN_TIME + " INTEGER DEFAULT 0,"
                + TaskColumns.LAST_MODIFIED + " INTEGER DEFAULT 0,"
                + TaskColumns.SYNC + " INTEGER DEFAULT 0,"
                + TaskColumns.RELATE_ID + " INTEGER DEFAULT 0,"
                + TaskColumns.STATUS + " INTEGER DEFAULT 0" + ");";
        db.execSQL(createTable);

        // Besides the SmsColumns fields, messages carries a block of literal columns from m_id
        // through d_rpt. Among them, read_status is the column that SmsColumns.READ and IS_DRAFT
        // name.
        createTable = "CREATE TABLE messages ("
                + SmsColumns._ID + " INTEGER PRIMARY KEY,"
                + SmsColumns.SCHEDULE_ID + " INTEGER,"
                + SmsColumns.MESSAGE_TYPE + " INTEGER DEFAULT 0,"
                + SmsColumns.TYPE + " INTEGER,"
                + SmsColumns.SUBJECT + " TEXT,"
                + SmsColumns.DATA + " TEXT,"

                + "m_id TEXT,sub_cs INTEGER,ct_t TEXT,ct_l TEXT,exp INTEGER," +
                "m_cls TEXT,m_type INTEGER,v INTEGER,m_size INTEGER,pri INTEGER," +
                "rr INTEGER,rpt_a INTEGER,resp_st INTEGER,st INTEGER,tr_id TEXT," +
                "retr_st INTEGER,retr_txt TEXT,retr_txt_cs INTEGER,read_status INTEGER," +
                "ct_cls INTEGER,resp_txt TEXT,d_tm INTEGER,d_rpt INTEGER,"

                + SmsColumns.NETWORK + " INTEGER DEFAULT 0,"
                + SmsColumns.TIMESTAMP + " INTEGER" + ");";
        db.execSQL(createTable);

        // addr rows point at a messages row through msg_id. The addr_cleanup trigger deletes them
        // when that row is deleted.
        createTable = "CREATE TABLE addr ("
                + "_id INTEGER PRIMARY KEY,"
                + "msg_id INTEGER,"
                + "contact_id INTEGER," + "address TEXT," + "type INTEGER," + "charset INTEGER" + ");";
        db.execSQL(createTable);
        // part rows point at a messages row through mid. They are removed automatically only when
        // the deleted message has messagetype 1.
        createTable = "CREATE TABLE part ("
                + "_id INTEGER PRIMARY KEY,"
                + "mid INTEGER,"
                + "seq INTEGER DEFAULT 0,"
                + "ct TEXT,"
                + "name TEXT,"
                + "chset INTEGER,"
                + "cd TEXT,"
                + "fn TEXT,"
                + "cid TEXT,"
                + "cl TEXT,"
                + "ctt_s INTEGER,"
                + "ctt_t TEXT," + "_data TEXT," + "text TEXT" + ");";
        db.execSQL(createTable);

        // status_change_date, source and msg_id are NOT NULL with no default, so every insert must
        // supply all three.
        createTable = "CREATE TABLE queue_message ("
                + QueueMessageColumns._ID + " INTEGER PRIMARY KEY,"
                + QueueMessageColumns.STATUS + " INTEGER NOT NULL DEFAULT -1,"
                + QueueMessageColumns.SOURCE + " INTEGER NOT NULL,"
                + QueueMessageColumns.MSG_ID + " TEXT NOT NULL,"
                + QueueMessageColumns.PRIORITY + " INTEGER NOT NULL DEFAULT 0,"
                + QueueMessageColumns.CREATE_DATE + " INTEGER,"
                + QueueMessageColumns.STATUS_CHANGE_DATE
                + " INTEGER NOT NULL,"
                + QueueMessageColumns.INFO + " TEXT" + ");";
        db.execSQL(createTable);

        // group_id is a NOT NULL value separate from the _id row key, and group_members has a
        // column of the same name.
        createTable = "CREATE TABLE groups ("
                + GroupColumns.ROW_ID + " INTEGER PRIMARY KEY,"
                + GroupColumns._ID + " INTEGER NOT NULL,"
                + GroupColumns.NAME + " TEXT NOT NULL,"
                + GroupColumns.ONLINE + " INTEGER NOT NULL DEFAULT 0,"
                + GroupColumns.TYPE + " INTEGER NOT NULL,"
                + GroupColumns.IS_SYNC + " INTEGER NOT NULL DEFAULT 0,"
                + GroupColumns.LAST_SYNC + " INTEGER);";
        db.execSQL(createTable);

        createTable = "CREATE TABLE group_members ("
                + MemberColumns._ID + " INTEGER PRIMARY KEY,"
                + MemberColumns.NAME + " TEXT,"
                + MemberColumns.DATA + " TEXT NOT NULL,"
                + MemberColumns.SYNC_SOURCE + " TEXT,"
                + MemberColumns.LAST_SYNC + " INTEGER,"
                + MemberColumns.MEMO + " TEXT,"
                + MemberColumns.TYPE + " INTEGER NOT NULL,"
                + MemberColumns.GROUP_ID + " INTEGER NOT NULL,"
                + MemberColumns.SYNC_TAG + " TEXT,"
                + MemberColumns.ORD + " TEXT);";
        db.execSQL(createTable);

        createTable = "CREATE TABLE IF NOT EXISTS sms_counter (" +
                SmsCounterColumns._ID + " INTEGER PRIMARY KEY," +
                SmsCounterColumns.PACKAGE_NAME + " TEXT NOT NULL," +
                SmsCounterColumns.TIMESTAMP + " INTEGER NOT NULL," +
                SmsCounterColumns.COUNTER +
                " INTEGER NOT NULL" + ");";
        db.execSQL(createTable);
        createTable = "CREATE TABLE IF NOT EXISTS received_timestamp (" +
                HcSysColumns._ID + " INTEGER PRIMARY KEY," +
                HcSysColumns.MSG_ID + " TEXT NOT NULL," +
                HcSysColumns.NETWORK_TIMESTAMP + " INTEGER NOT NULL," +
                HcSysColumns.RECEIVED_TIMESTAMP +
                " INTEGER NOT NULL" + ");";
        db.execSQL(createTable);

        createTable = "CREATE TABLE IF NOT EXISTS ct_cache (" +
                AttachmentEditor._ID + " INTEGER PRIMARY KEY," +
                AttachmentEditor.CODE + " TEXT NOT NULL" + ");";
        db.execSQL(createTable);

        createTable = "CREATE TABLE IF NOT EXISTS ct_cache_tmp (" +
                AttachmentEditor._ID + " INTEGER PRIMARY KEY," +
                AttachmentEditor.CODE + " TEXT NOT NULL" + ");";
        db.execSQL(createTable);

        // sy_activity and service_msg_notify_table come from the same builders the upgrade path
        // calls, so both routes produce one definition.
        createSyActivityTable(db);
        createServiceMsgNotifyTable(db);
    }

    private void createSyActivityTable(SQLiteDatabase db) {
        // activity_id, nid, body, title, url01 and url02 are NOT NULL, so an insert omitting any
        // of them fails. read defaults to 0.
        String createTable = "CREATE TABLE IF NOT EXISTS sy_activity (_id INTEGER PRIMARY KEY,"
                + "activity_id INTEGER NOT NULL,"
                + "nid INTEGER NOT NULL," + "join_count INTEGER ,"
                + "sale_tatus INTEGER," + "time INTEGER," + "limit_time INTEGER,"
                + "type INTEGER," + "read INTEGER DEFAULT 0".toString()
                + "," + "body TEXT NOT NULL," + "title TEXT NOT NULL,"
                + "url01 TEXT NOT NULL," + "url02 TEXT NOT NULL,"
                + "keyword TEXT " + ");";
        db.execSQL(createTable);

    }

    /**
     * Both triggers fire AFTER DELETE on messages by SQLite's default and remove child rows using
     * old._id.
     */
    private void createTriggers(SQLiteDatabase db) {
        // contains a SQL trigger function
        String createTrigger = "CREATE TRIGGER part_cleanup DELETE ON messages "
                + "WHEN old." + SmsColumns.MESSAGE_TYPE + "=1 BEGIN "
                + "  DELETE FROM part "
                + " WHERE mid=old._id;"
                + "END;";

        // For example, deleting message 42 with messagetype 1 removes every part row whose mid is
        // 42. A message with messagetype 0 leaves its parts in place.
        db.execSQL(createTrigger);

        createTrigger = "CREATE TRIGGER addr_cleanup DELETE ON messages"
                + " BEGIN "
                + "  DELETE FROM addr "
                + " WHERE msg_id=old._id;"
                + "END;";
        // addr_cleanup has no WHEN clause, so it fires for every deleted messages row regardless
        // of type.
        db.execSQL(createTrigger);

    }

    private void createServiceMsgNotifyTable(SQLiteDatabase db) {
        // LONG contains none of SQLite's affinity keywords, so time_mill and click_time get
        // NUMERIC affinity. type, login_user_name, hash, time_mill and language are NOT NULL.
        String createTable = "CREATE TABLE IF NOT EXISTS service_msg_notify_table (_id INTEGER PRIMARY KEY,"
                + "type TEXT NOT NULL,"
                + "login_user_name TEXT NOT NULL,"
                + "hash TEXT NOT NULL,"
                + "time_mill LONG NOT NULL,"
                + "language TEXT NOT NULL,"
                + "click_time LONG default 0 ,"
                + "content TEXT ,"
                + "is_delete INTEGER default 0,"
                + "is_read INTEGER default 0"
                + ");";
        db.execSQL(createTable);

    }

}
