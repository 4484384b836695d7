/*
 * Column names for the group_members table in SysDbHelper, where data and group_id together form a
 * unique index.
 */
package com.velrodex.providers;

public class MemberColumns {
    public static String _ID = "_id";
    public static String NAME = "member_name";
    public static String DATA = "data";
    public static String SYNC_SOURCE = "sync_source";
    public static String LAST_SYNC = "last_sync";
    public static String MEMO = "memo";
    public static String TYPE = "type";
    /**
     * Holds the same group_id name that GroupColumns._ID uses, not the groups row key.
     */
    public static String GROUP_ID = "group_id";
    public static String SYNC_TAG = "sync_tag";
    public static String ORD = "ord";
}
