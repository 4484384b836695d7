package com.velrodex.sms;

/**
 * The message would pass its size limit.
 */
public class MessageSizeException extends SmsRuntimeException {
    public MessageSizeException(String message) {
        super(message);
    }
}
