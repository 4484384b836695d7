/*
 * Defines the handmsg message table and the SQL that keeps handmsgcount rows current. The insert
 * and update triggers copy the changed message's timestamp and msgcontent to its thread and
 * recompute count, leaving out msgtype 3, and the unread flag. The read trigger recomputes only
 * unread. A trigger on handmsgcount deletes a removed thread's messages. DatabaseHelper.onCreate
 * runs createTableSql and the insert, update, read and delete triggers, while the ALTER strings
 * serve upgrades.
 */
package com.velrodex.im.providers;

import android.net.Uri;

public final class MsgTable extends BaseTable {

    public static final Uri CONTENT_URI = Uri.parse(ProviderContract.CONTENT_URI + "/msg");
    public static final Uri queueUri = Uri.parse(ProviderContract.CONTENT_URI + "/msg/queue");
    public static final Uri systemUri = Uri.parse(ProviderContract.CONTENT_URI + "/msg/system");
    public static String createTableSql;

    public static String insertTriggerSql;
    public static String updateTriggerSql;
    public static String readTriggerSql;
    public static String deleteTriggerSql;
    public static String msgCountUpdateTriggerSql;
    public static String addExtraTypeSql;
    public static String addExtraDataSql;


    static {
        // key_msgcount_id defaults to 0, which DatabaseHelper.deleteMsgById treats as no thread.
        // extratype and extradata are part of the fresh schema, so new files never need the ALTER
        // strings below.
        createTableSql = "CREATE TABLE handmsg(" +
                "_id INTEGER PRIMARY KEY," +
                "key_msgcount_id INTEGER DEFAULT 0," +
                "msgpacketid TEXT," +
                "remote_id TEXT," +
                "name TEXT," +
                "tel TEXT," +
                "msgcontent TEXT," +
                "readstate INTEGER DEFAULT 0," +
                "nettype INTEGER DEFAULT 0," +
                "msgtype INTEGER DEFAULT 0," +
                "status INTEGER DEFAULT 0," +
                "timestamp INTEGER DEFAULT 0," +
                "msgsendtime INTEGER DEFAULT 0," +
                "server_received_timestamp INTEGER DEFAULT 0," +
                "received_timestamp INTEGER DEFAULT 0," +
                "receipet_timestamp INTEGER DEFAULT 0," +
                "media_uri TEXT," +
                "media_type INTEGER DEFAULT 0," +
                "media_size INTEGER DEFAULT 0," +
                "normalmsg INTEGER DEFAULT 0," +
                //add new column,for the other msg info
                "extratype INTEGER DEFAULT 0," +
                "extradata TEXT"
                + ");";

        // Run only by onUpgrade branches for files older than version 7; ADD COLUMN throws if the
        // column already exists.
        addExtraTypeSql = "ALTER TABLE handmsg ADD COLUMN extratype INTEGER DEFAULT 0";
        addExtraDataSql = "ALTER TABLE handmsg ADD COLUMN extradata TEXT";

        // The thread takes the new row's timestamp and msgcontent even if that message is older
        // than the thread's others. Example: inserting an unread message into a thread of three
        // read messages, none of msgtype 3, gives count 4 and unread 0. A key_msgcount_id with no
        // matching thread row updates nothing.
        insertTriggerSql = "CREATE TRIGGER message_update_thread_on_insert AFTER INSERT ON handmsg" +
                " BEGIN" +
                "  UPDATE handmsgcount SET" +
                "    timestamp = new.timestamp ," +
                "    msgcontent = new.msgcontent" +
                "  WHERE handmsgcount._id = new.key_msgcount_id;" +
                "   UPDATE handmsgcount SET count =" +
                "      (SELECT COUNT(handmsg._id)" +
                " FROM handmsg" +
                " LEFT JOIN handmsgcount" +
                "       ON handmsgcount._id" +
                " = key_msgcount_id" +
                "      WHERE key_msgcount_id = new.key_msgcount_id" +
                " \t    and handmsg.msgtype != 3         )" +
                "  WHERE handmsgcount._id = new.key_msgcount_id;" +
                "   UPDATE handmsgcount SET unread =" +
                "     CASE (SELECT COUNT(*)" +
                "          FROM handmsg" +
                "          WHERE readstate = 0" +
                "            AND key_msgcount_id = handmsgcount._id)" +
                "      WHEN 0 THEN 1" +
                "      ELSE 0" +
                "    END" +
                "  WHERE handmsgcount._id = new.key_msgcount_id;" +
                " END;";
        // Fires only when an UPDATE's SET list names timestamp, msgcontent or msgtype. An update
        // that changes only status, or only key_msgcount_id, leaves every thread untouched.
        updateTriggerSql = "CREATE TRIGGER message_update_thread_date_subject_on_update" +
                " AFTER " +
                " UPDATE OF timestamp, msgcontent, msgtype ON handmsg" +
                " BEGIN" +
                "  UPDATE handmsgcount SET" +
                "    timestamp = new.timestamp ," +
                "    msgcontent = new.msgcontent" +
                "  WHERE handmsgcount._id = new.key_msgcount_id;" +
                "   UPDATE handmsgcount SET count =" +
                "      (SELECT COUNT(handmsg._id)" +
                " FROM handmsg" +
                " LEFT JOIN handmsgcount" +
                "       ON handmsgcount._id" +
                " = key_msgcount_id" +
                "      WHERE key_msgcount_id = new.key_msgcount_id" +
                " \t    and handmsg.msgtype != 3         )" +
                "  WHERE handmsgcount._id = new.key_msgcount_id;" +
                "   UPDATE handmsgcount SET unread =" +
                "     CASE (SELECT COUNT(*)" +
                "          FROM handmsg" +
                "          WHERE readstate = 0" +
                "            AND key_msgcount_id = handmsgcount._id)" +
                "      WHEN 0 THEN 1" +
                "      ELSE 0" +
                "    END" +
                "  WHERE handmsgcount._id = new.key_msgcount_id;" +
                " END;";

        // Marking a thread's last unread message as read turns its unread value from 0 to 1.
        readTriggerSql = "CREATE TRIGGER message_update_thread_read_on_update" +
                " AFTER" +
                "  UPDATE OF readstate ON handmsg" +
                " BEGIN" +
                "   UPDATE handmsgcount SET unread =" +
                "     CASE (SELECT COUNT(*)" +
                "          FROM handmsg" +
                "          WHERE readstate = 0" +
                "            AND key_msgcount_id = handmsgcount._id)" +
                "      WHEN 0 THEN 1" +
                "      ELSE 0" +
                "    END" +
                "  WHERE handmsgcount._id = new.key_msgcount_id;" +
                " END;";

        // DatabaseHelper's refresh code deletes a thread row only when no message references it,
        // so that path removes no messages through this trigger.
        deleteTriggerSql = "create TRIGGER msg_delete_after_msgcount_delete" +
                " AFTER DELETE ON handmsgcount" +
                " FOR EACH ROW " +
                " BEGIN " +
                " DELETE FROM handmsg WHERE key_msgcount_id = old._id;" +
                " END;";
        // Works from the stored count rather than recounting. Each deleted message removes its
        // thread when count is 1 and decrements it when above 1, so 3 becomes 2; a count of 0 is
        // left as is.
        msgCountUpdateTriggerSql = "create TRIGGER msgcount_update_after_msg_delete AFTER DELETE ON handmsg" +
                " FOR EACH ROW " +
                " BEGIN " +
                " DELETE FROM handmsgcount WHERE " +
                "_id = old.key_msgcount_id" +
                " AND count= 1;" +
                " UPDATE handmsgcount SET " +
                "count = count" +
                " - 1 WHERE " +
                "_id = old.key_msgcount_id" +
                " AND count> 1;" +
                "END";
    }

}
