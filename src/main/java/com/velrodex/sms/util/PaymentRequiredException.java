package com.velrodex.sms.util;

/**
 * Checked exception carrying only a message text.
 */
public class PaymentRequiredException extends Exception {
    public PaymentRequiredException(String message) {
        super(message);
    }
}
