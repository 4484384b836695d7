package com.velrodex.sms.transaction;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class AppWidgetHandler
        extends Handler {
    final HcAppWidgetService service;

    public AppWidgetHandler(HcAppWidgetService service, Looper looper) {
        super(looper);
        this.service = service;
    }

    public void handleMessage(Message msg) {
        this.service.updateAppWidgets("start");
        this.service.updateMediumWidget();
    }
}
