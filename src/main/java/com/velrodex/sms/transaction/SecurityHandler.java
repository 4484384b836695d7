package com.velrodex.sms.transaction;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Each message starts a log reader and blocks this looper until the reader ends, so later messages
 * wait.
 */
final class SecurityHandler extends Handler {
    final HcSecurityService service;

    public SecurityHandler(HcSecurityService hcSecurityService, Looper looper) {
        super(looper);
        service = hcSecurityService;
    }


    @Override
    public void handleMessage(Message msg) {
        try {
            LogReaderThread logThread = new LogReaderThread(service, new SecurityLogListener(service, service));
            logThread.start();
            // An interrupt ends only the wait; the reader thread keeps running.
            logThread.join();
        } catch (InterruptedException ie) {
        }
    }

}
