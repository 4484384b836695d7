/*
 * Column names for SysDbHelper's sms_counter table; every non-key column there is NOT NULL.
 */
package com.velrodex.providers;

public class SmsCounterColumns {
    public static String _ID = "_id";
    public static String PACKAGE_NAME = "pack_name";
    public static String TIMESTAMP = "time_stamp";
    public static String COUNTER = "counter";
}
