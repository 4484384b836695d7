package com.velrodex.sms.util;

/**
 * Checked exception carrying only a message text.
 */
public class ExtendedException extends Exception {
    public ExtendedException(String message) {
        super(message);
    }
}
