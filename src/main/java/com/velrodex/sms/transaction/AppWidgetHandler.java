package com.velrodex.sms.transaction;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class AppWidgetHandler
        extends Handler {
    final HcAppWidgetService service;

    public AppWidgetHandler(HcAppWidgetService paramHcAppWidgetService, Looper paramLooper) {
        super(paramLooper);
        this.service = paramHcAppWidgetService;
    }

    public void handleMessage(Message paramMessage) {
        this.service.updateAppWidgets("start");
        this.service.updateMediumWidget();
    }
}
