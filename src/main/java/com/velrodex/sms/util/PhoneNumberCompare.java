package com.velrodex.sms.util;

import android.telephony.PhoneNumberUtils;

/**
 * Tells whether two strings name the same phone number, ignoring separators and a country
 * prefix, as the platform's comparison does.
 */
public class PhoneNumberCompare {

    public static boolean compare(String a, String b) {
        if (a == null || b == null) {
            return a == b;
        }
        return PhoneNumberUtils.compare(a, b);
    }

    public static boolean compareTrimmed(String a, String b) {
        return compare(a == null ? null : a.trim(), b == null ? null : b.trim());
    }

    /**
     * Drops the visual separators of a dialled number (spaces, dashes, dots, brackets) and keeps
     * everything else, so "Name <+1 555-0100>" stays parseable.
     */
    public static String normalizeDigits(String number) {
        if (number == null) {
            return null;
        }
        return number.replaceAll("[\\s\\-.()]", "");
    }
}
