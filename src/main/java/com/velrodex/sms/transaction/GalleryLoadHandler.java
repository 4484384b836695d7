package com.velrodex.sms.transaction;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class GalleryLoadHandler  extends Handler{
    final HcGalleryOnlineLoadBitmapService service;

    public GalleryLoadHandler(HcGalleryOnlineLoadBitmapService service, Looper looper)
    {
        super(looper);
        this.service = service;
    }

    public void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            default:
                break;
            case 2:
                this.service.onHandleIntent((Intent)msg.obj);
                break;
            case 1:
                this.service.startQueueCleaner();
                this.service.startDispatcher();
        }
    }
}
