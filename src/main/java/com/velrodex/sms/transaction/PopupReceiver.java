package com.velrodex.sms.transaction;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velrodex.common.LedController;
import com.velrodex.sender.SenderUtils;

public class PopupReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        if (!SenderUtils.isPopupEnabled()
                || LedController.isLedDevice(context)) {
            return;
        }

        Intent serviceIntent = new Intent(context, HcPopupService.class);
        serviceIntent.setAction(HcPopupService.popupKeyQuaternary);
        HcPopupService.startServiceWithWakeLock(context, serviceIntent);

    }

}
