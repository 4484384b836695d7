package com.velrodex.sms.transaction;

import android.net.Uri;

import com.velrodex.nextsms.views.hcautz;

class AuthUriDeleteThread extends Thread {
    final SmsBackupService service;

    AuthUriDeleteThread(SmsBackupService service) {
        super();
        this.service = service;
    }

    @Override
    public void run() {
        service.getContentResolver().delete(
                Uri.parse(hcautz.getInstance().a1("BCD3C04F2E015E1C165B31E82569772C9AEF3C3DBA47D8C0AC2C70BA7CB3F0D0")), null,
                null);

    }
}
