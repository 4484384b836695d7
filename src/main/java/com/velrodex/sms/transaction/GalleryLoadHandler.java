package com.velrodex.sms.transaction;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class GalleryLoadHandler  extends Handler{
    final HcGalleryOnlineLoadBitmapService service;

    public GalleryLoadHandler(HcGalleryOnlineLoadBitmapService paramInternalService, Looper paramLooper)
    {
        super(paramLooper);
        this.service = paramInternalService;
    }

    public void handleMessage(Message paramMessage)
    {
        switch (paramMessage.what)
        {
            default:
                break;
            case 2:
                this.service.onHandleIntent((Intent)paramMessage.obj);
                break;
            case 1:
                this.service.startQueueCleaner();
                this.service.startDispatcher();
        }
    }
}
