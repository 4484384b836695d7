/*
 * Column names for SysDbHelper's queue_message table, where status defaults to -1 and priority to
 * 0.
 */
package com.velrodex.providers;

public class QueueMessageColumns {
    public static String _ID = "_id";
    public static String STATUS = "status";
    public static String SOURCE = "source";
    public static String MSG_ID = "msg_id";
    public static String PRIORITY = "priority";
    public static String CREATE_DATE = "create_date";
    public static String STATUS_CHANGE_DATE = "status_change_date";
    public static String INFO = "info";
}
