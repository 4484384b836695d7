package com.velrodex.providers;

/**
 * Columns of the privacy contacts table; the shared names stand in PrivacyPartColumns.
 */
public class PrivacyContactColumns extends PrivacyPartColumns
{
    public static String       NUMBER       = PHONE_NUMBER;
    public static String       CREATED      = "created";
}
