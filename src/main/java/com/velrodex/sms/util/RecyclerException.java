package com.velrodex.sms.util;

/**
 * The server refused an upload because the account reached its maximum number of stored items
 * (HTTP 412).
 */
public class RecyclerException extends Exception {

    public RecyclerException(String message) {
        super(message);
    }
}
