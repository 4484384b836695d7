package com.velrodex.providers;

/**
 * Columns of the privacy conversations table. RECIPIENT_IDS holds the space-separated ids of
 * its privacy contacts.
 */
public class PrivacyThreadColumns
{
    public static String       _ID            = "_id";
    public static String       RECIPIENT_IDS  = "contactids";
    public static String       MESSAGE_COUNT  = "message_count";
}
