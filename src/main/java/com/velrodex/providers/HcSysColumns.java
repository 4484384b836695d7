/*
 * Column names for the received_timestamp table created in SysDbHelper.
 */
package com.velrodex.providers;

public class HcSysColumns {
    public static String _ID = "_id";
    public static String MSG_ID = "msg_id";
    /**
     * Both timestamp columns are INTEGER NOT NULL in that table.
     */
    public static String NETWORK_TIMESTAMP = "network_timestamp";
    public static String RECEIVED_TIMESTAMP = "received_timestamp";
    // the same columns as the received-message records name them
    public static String ADDRESS = MSG_ID;
    public static String SYS_DATE = NETWORK_TIMESTAMP;
    public static String TIME_MILLIS = RECEIVED_TIMESTAMP;
}
