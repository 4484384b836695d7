package com.velrodex.sms.transaction;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.velrodex.common.LedController;

final class LiveServiceHandler
        extends Handler {
    final HcLiveService service;

    public LiveServiceHandler(HcLiveService service, Looper looper) {
        super(looper);
        this.service = service;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            default:
                return;
            case 10003:
                this.service.stopSelf();
                if (HcLiveService.mode == 2) {
                    LedController.resetGroupB(this.service.appContext);
                    return;
                }
                if (HcLiveService.mode == 1) {
                    LedController.resetGroupC(this.service.appContext);
                } else {
                    LedController.resetGroupA(this.service.appContext);
                }
                return;

            case 10002:
                if (!HcLiveService.stopping) {
                    if (HcLiveService.mode == 2) {
                        LedController.applyColorB(this.service.appContext, HcLiveService.colorName, true);
                    } else if (HcLiveService.mode == 1) {
                        LedController.applyColorC(this.service.appContext, HcLiveService.colorName, true);
                    } else {
                        LedController.applyColorA(this.service.appContext, HcLiveService.colorName, true);
                    }
                }
                this.service.liveHandler.sendEmptyMessageDelayed(10000, HcLiveService.onIntervalMillis);
                return;

            case 10001:
                this.service.liveHandler.sendEmptyMessage(10002);
                return;

            case 10000:
                if (!HcLiveService.stopping) {
                    if (HcLiveService.mode == 2) {
                        LedController.clearGroupB(this.service.appContext, true);
                    } else if (HcLiveService.mode == 1) {
                        LedController.clearGroupC(this.service.appContext, true);
                    } else {
                        LedController.clearGroupA(this.service.appContext, true);
                    }
                }
                this.service.liveHandler.sendEmptyMessageDelayed(10001, HcLiveService.offIntervalMillis);
        }
    }
}
