/*
 * Defines the mmscode table, which stores packetid, fpath, rcode and a timestamp per row, plus its
 * content URI and indexes on timestamp and packetid.
 */
package com.velrodex.im.providers;

import android.net.Uri;

public final class MmsCodeTable extends BaseTable {

    public static final Uri CONTENT_URI = Uri.parse(ProviderContract.CONTENT_URI + "/mms");
    public static String createTableSql;
    public static String timeIndexSql;
    public static String packetIndexSql;

    static {
        // IF NOT EXISTS keeps an existing table when this runs again; the index statements below
        // lack that guard.
        createTableSql = "CREATE TABLE IF NOT EXISTS mmscode(" +
                "_id INTEGER PRIMARY KEY," +
                "packetid TEXT," +
                "fpath TEXT," +
                "rcode TEXT," +
                "timestamp INTEGER DEFAULT 0" + ");";

        timeIndexSql = "CREATE INDEX mms_time_index ON mmscode("
                + "timestamp)";
        packetIndexSql = "CREATE INDEX mms_packet_index ON mmscode("
                + "packetid)";
    }
}
