package com.velrodex.sms.util;

/**
 * Checked exception carrying only a message text.
 */
public class BackupException extends Exception {
    public BackupException(String message) {
        super(message);
    }
}
