package com.velrodex.sms.transaction;

import android.os.Handler;
import android.os.Message;

class BackupRestoreService$ForwardingHandler
        extends Handler {
    final BackupRestoreService service;

    BackupRestoreService$ForwardingHandler(BackupRestoreService paramBackupRestoreService) {
        this.service = paramBackupRestoreService;
    }

    public void handleMessage(Message paramMessage) {
        super.handleMessage(paramMessage);
        this.service.handleMessage(paramMessage);
    }
}
