/*
 * Column-name constants. ADDRESS and SYNCED copy PHONE_NUMBER and SYNC when the class loads, so
 * they name the same columns as those constants.
 */
package com.velrodex.providers;

public class PrivacyPartColumns
{
    public static String       _ID          = "_id";
    public static String       PHONE_NUMBER = "phonenumber";
    public static String       DISPLAY_NAME = "displayname";
    public static String       STATUS       = "status";
    public static String       LAST_MODIFIED = "lastmodified";
    public static String       SYNC = "sync";
    public static String       ADDRESS = PHONE_NUMBER;
    public static String       CONTACT_TYPE = "contacttype";
    public static String       SYNCED = SYNC;
}
