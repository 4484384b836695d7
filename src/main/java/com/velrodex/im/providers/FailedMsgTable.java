/*
 * Holds the failedmsg content URI and the two index statements DatabaseHelper runs after creating
 * failedmsg: one on msgid, one composite on timestamp then count.
 */
package com.velrodex.im.providers;

import android.net.Uri;

public final class FailedMsgTable extends BaseTable {

    public static final Uri CONTENT_URI = Uri.parse(ProviderContract.CONTENT_URI + "/fialedmsg");
    public static String failedMsgIndexSql;
    public static String msgIdIndexSql;


    static {
        msgIdIndexSql = "CREATE INDEX msgid_index ON failedmsg(msgid)";
        failedMsgIndexSql = "CREATE INDEX failedmsg_index ON failedmsg(timestamp,count)";
    }
}
