package com.velrodex.sms.transaction;

import android.os.Handler;
import android.os.Message;

class BackupRestoreService$2
        extends Handler {
    final BackupRestoreService service;

    BackupRestoreService$2(BackupRestoreService paramBackupRestoreService) {
        this.service = paramBackupRestoreService;
    }

    public void handleMessage(Message paramMessage) {
        super.handleMessage(paramMessage);
        this.service.handleMessage(paramMessage);
    }
}
