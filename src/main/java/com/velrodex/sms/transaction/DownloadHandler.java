package com.velrodex.sms.transaction;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs on the looper it is given. msg.arg1 holds the start id and msg.obj the start intent.
 */
final class DownloadHandler extends Handler {
    final HcMmsPlusDownloadService service;

    public DownloadHandler(HcMmsPlusDownloadService hcMmsPlusDownloadService, Looper looper) {
        super(looper);
        service = hcMmsPlusDownloadService;
    }


    @Override
    public void handleMessage(Message msg) {
        int serviceId = msg.arg1;
        Intent intent = (Intent) msg.obj;

        if (null != intent) {
            if ("com.velrodex.sms.mmsplus.DOWNLOAD_MESSAGE".endsWith(intent
                    .getAction())) {
                // For this action it only asks the service to finish if it has no work left.
                service.finishIfIdle();
            }
        }

    }

}
