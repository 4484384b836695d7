package com.velrodex.sms.util;

/**
 * Checked exception carrying only a message text.
 */
public class ForbiddenException extends Exception {
    public ForbiddenException(String message) {
        super(message);
    }
}
