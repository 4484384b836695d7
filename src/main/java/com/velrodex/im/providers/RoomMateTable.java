/*
 * Defines handroommate, which links a handroom row and a handroster row by _id with an alias and a
 * join time; SQLite checks REFERENCES only when foreign keys are enabled.
 */
package com.velrodex.im.providers;

import android.net.Uri;

public final class RoomMateTable extends BaseTable {

    public static final Uri CONTENT_URI = Uri.parse(ProviderContract.CONTENT_URI + "/roommate");
    public static String createTableSql;

    static {
        createTableSql = "CREATE TABLE handroommate(" +
                "_id INTEGER PRIMARY KEY," +
                "key_room_id INTEGER REFERENCES handroom (_id)," +
                "key_roster_id INTEGER REFERENCES handroster (_id)," +
                "useralias TEXT," +
                "jointimestamp INTEGER DEFAULT 0" + ");";
    }
}
