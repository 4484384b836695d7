/*
 * Column names for the groups table in SysDbHelper.
 */
package com.velrodex.providers;

public class GroupColumns {
    public static String ROW_ID = "_id";
    /**
     * _ID names group_id, a separate NOT NULL value; the _id primary key is ROW_ID.
     */
    public static String _ID = "group_id";
    public static String NAME = "group_name";
    public static String ONLINE = "online";
    public static String TYPE = "type";
    public static String IS_SYNC = "is_sync";
    public static String LAST_SYNC = "last_sync";
}
