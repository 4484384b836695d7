/*
 * Column names for the ct_cache and ct_cache_tmp tables that SysDbHelper creates.
 */
package com.velrodex.providers;

public class AttachmentEditor {
    public static String _ID = "_id";
    public static String CODE = "code";
}
