package com.velrodex.sms.rcsp;

import android.net.Uri;

/**
 * End state of one MMS transaction: 0 while it runs, 1 once it succeeded, 2 once it failed, with
 * the URI of the message it leaves behind.
 */
public class ConnectionState {
    public static final int INITIALIZED = 0;
    public static final int SUCCESS = 1;
    public static final int FAILED = 2;

    private int state = INITIALIZED;
    private Uri contentUri;

    public synchronized int getState() {
        return state;
    }

    synchronized void setState(int state) {
        this.state = state;
    }

    public synchronized Uri getContentUri() {
        return contentUri;
    }

    synchronized void setContentUri(Uri contentUri) {
        this.contentUri = contentUri;
    }

    /**
     * ST broadcasts this under the request's URI key: the URI of the message the transaction left.
     */
    public synchronized Uri getResultData() {
        return contentUri;
    }
}
