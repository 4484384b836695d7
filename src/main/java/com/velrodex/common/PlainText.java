/*
 * Provides an identity helper that returns the given string unchanged, including null.
 */
package com.velrodex.common;

public class PlainText {

    public static String asIs(String val) {
        return val;
    }
}
