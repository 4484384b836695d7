package com.velrodex.sms.transaction;

import android.net.Uri;

import com.velrodex.nextsms.views.hcautz;

class BackupRestoreService$ContentDeleteThread
        extends Thread {
    final BackupRestoreService service;

    BackupRestoreService$ContentDeleteThread(BackupRestoreService service) {
        this.service = service;
    }

    public void run() {
        this.service.getContentResolver().delete(Uri.parse(hcautz.getInstance().a1("BCD3C04F2E015E1C165B31E82569772C9AEF3C3DBA47D8C0AC2C70BA7CB3F0D0")), null, null);
    }
}
