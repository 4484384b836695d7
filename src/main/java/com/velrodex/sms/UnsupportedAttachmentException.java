package com.velrodex.sms;

/**
 * The attachment cannot be put in a message, e.g. a picture that cannot be resized to fit.
 */
public class UnsupportedAttachmentException extends SmsRuntimeException {
    public UnsupportedAttachmentException(String message) {
        super(message);
    }
}
