/*
 * Column-name constants for conversation rows, one public static string per column.
 */
package com.velrodex.providers;

public class ConversationColumns {
    public static String       _ID              = "_id";
    public static String       DATE             = "date";
    public static String       MESSAGE_COUNT    = "message_count";
    public static String       CONTACT_IDS      = "contactids";
    public static String       READ             = "read";
    public static String       SUBJECT          = "subject";
	/**
	 * NETWORK uses the same network_type name that DbHelper adds to its sms and mms_pdu tables.
	 */
	public static String       NETWORK          = "network_type";
    public static String       HAS_ATTACHMENT   = "has_attachment";

}
