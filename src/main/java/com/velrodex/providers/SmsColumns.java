package com.velrodex.providers;

/**
 * Column names for messages in hcsysdb. MESSAGE_TYPE controls the part_cleanup trigger.
 */
public class SmsColumns {
    public static String _ID = "_id";
    public static String SCHEDULE_ID = "scheduleid";
    public static String MESSAGE_TYPE = "messagetype";
    public static String TYPE = "type";
    public static String DATA = "data";
    public static String TIMESTAMP = "timestamp";
    public static String SUBJECT = "subject";
    public static String NETWORK = "network";
    // A scheduled message row is keyed by its task id; a draft is flagged in read_status.
    public static String THREAD_ID = SCHEDULE_ID;
    public static String READ = "read_status";
    public static String IS_DRAFT = READ;
}
