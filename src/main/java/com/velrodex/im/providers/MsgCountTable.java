/*
 * Defines handmsgcount, one summary row per group of handmsg rows sharing a key_msgcount_id, plus
 * the content URIs under the provider authority.
 */
package com.velrodex.im.providers;

import android.net.Uri;

public final class MsgCountTable extends BaseTable {

    public static final Uri CONTENT_URI = Uri.parse(ProviderContract.CONTENT_URI + "/msgcount");
    public static final Uri obsoleteUri = Uri.parse(ProviderContract.CONTENT_URI + "/msgcount/obsolete");
    public static final Uri msgCountIdUri = Uri.parse(ProviderContract.CONTENT_URI + "/msgcountid");
    public static final Uri recentlyUri = Uri.parse(ProviderContract.CONTENT_URI + "/recently");
    public static final Uri queryThreadIdUri = Uri.parse(ProviderContract.CONTENT_URI + "/querythreadid");
    public static String createTableSql;

    static {
        // msgfrom is NOT NULL, so every insert must supply it. count, unread, msgcontent and
        // timestamp are rewritten by the MsgTable triggers and by DatabaseHelper.refreshMsgCount,
        // where unread is 1 when the thread has no unread message.
        createTableSql = "CREATE TABLE handmsgcount(" +
                "_id INTEGER PRIMARY KEY," +
                "msgfrom TEXT NOT NULL," +
                "name TEXT," +
                "tel TEXT," +
                "count INTEGER DEFAULT 0," +
                "unread INTEGER DEFAULT 0," +
                "msgcontent TEXT," +
                "timestamp INTEGER DEFAULT 0," +
                "nettype INTEGER DEFAULT 0," +
                "recipient_ids TEXT," +
                "lastmsgtype INTEGER DEFAULT 0" + ");";
    }
}
