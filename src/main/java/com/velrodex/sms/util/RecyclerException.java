package com.velrodex.sms.util;

/**
 * Checked exception carrying only a message text.
 */
public class RecyclerException extends Exception {
    public RecyclerException(String message) {
        super(message);
    }
}
