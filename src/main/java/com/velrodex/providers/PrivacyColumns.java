/*
 * Column-name constants for private message records, followed by alias names that copy other
 * constants' strings.
 */
package com.velrodex.providers;

public class PrivacyColumns
{
    public static String       _ID            = "_id";
    public static String       CONVERSATION_ID = "conversationid";
    public static String       PHONE_NUMBER   = "phonenumber";
    public static String       MESSAGE_TYPE   = "messagetype";
    public static String       TYPE           = "type";
    public static String       STATUS         = "status";
    public static String       READ           = "read";
    public static String       DATA           = "data";
    public static String       TIMESTAMP      = "timestamp";
    public static String       PROTOCOL       = "protocol";
    public static String       LOCKED         = "locked";
    public static String       SUBJECT        = "subject";
    public static String       SYNC           = "sync";
    public static String       NETWORK        = "network_type";
    public static String       NETWORK_TIMESTAMP = "network_timestamp";
    public static String       HASH = "hash";
    /**
     * Each alias copies its source's string when the class loads, so ADDRESS, THREAD_ID, CID and
     * the others name the same columns as their sources. Editing PHONE_NUMBER's literal changes
     * ADDRESS too, but reassigning PHONE_NUMBER at runtime does not, because these fields are not
     * final.
     */
    public static String       ADDRESS        = PHONE_NUMBER;
    public static String       THREAD_ID      = CONVERSATION_ID;
    public static String       CID            = CONVERSATION_ID;
    public static String       THIS_MSG_TYPE  = MESSAGE_TYPE;
    public static String       MESSAGE_ID     = _ID;
    public static String       SYNCED         = SYNC;
    public static String       DATE           = TIMESTAMP;
    /**
     * CATEGORY and IMPORTED are plain columns of their own, not aliases.
     */
    public static String       CATEGORY       = "category";
    public static String       IMPORTED       = "imported";

}
