package com.velrodex.sms.transaction;

import android.os.Handler;
import android.os.Message;

class BackupRestoreService$ForwardingHandler
        extends Handler {
    final BackupRestoreService service;

    BackupRestoreService$ForwardingHandler(BackupRestoreService service) {
        this.service = service;
    }

    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        this.service.handleMessage(msg);
    }
}
