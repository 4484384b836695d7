package com.velrodex.sms.transaction;

import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velrodex.sender.SenderConfig;

public class ScreenStateReceiver extends BroadcastReceiver {
    public static boolean screenOn = true;
    private ScreenStateListener screenListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context instanceof Activity) {

        } else {
            if (context instanceof Service) {

            }
        }
        if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
            screenOn = false;
            if (!(context instanceof Activity)
                    && context instanceof Service) {
                if (SenderConfig.isWidgetEnabled(context)
                        && SenderConfig.isWidgetScreenOffRefreshEnabled(context)) {
                    HcAppWidgetService.startWithScreenState(context, true);
                }
            }
        } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
            screenOn = true;
        }
        if (screenListener != null) {
            screenListener.onScreenStateChanged(screenOn);
        }
    }
}
