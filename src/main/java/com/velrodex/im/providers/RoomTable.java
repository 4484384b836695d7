/*
 * Defines handroom and its content URI; roomid is a text identifier that DatabaseHelper indexes as
 * roomid_index, and createtimestamp and roomstatus default to 0.
 */
package com.velrodex.im.providers;

import android.net.Uri;

public final class RoomTable extends BaseTable {

    public static final Uri CONTENT_URI = Uri.parse(ProviderContract.CONTENT_URI + "/room");
    public static String createTableSql;

    static {
        createTableSql = "CREATE TABLE handroom(" +
                "_id INTEGER PRIMARY KEY," +
                "roomid TEXT," +
                "roomname TEXT," +
                "roomdes TEXT," +
                "createtimestamp INTEGER DEFAULT 0," +
                "roomstatus INTEGER DEFAULT 0" + ");";
    }
}
