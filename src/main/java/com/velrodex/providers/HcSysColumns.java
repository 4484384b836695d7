package com.velrodex.providers;

/**
 * Column names for received_timestamp. Both timestamps are stored as integers.
 */
public class HcSysColumns {
    public static String _ID = "_id";
    public static String MSG_ID = "msg_id";
    public static String NETWORK_TIMESTAMP = "network_timestamp";
    public static String RECEIVED_TIMESTAMP = "received_timestamp";
}
