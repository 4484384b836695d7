package com.velrodex.sms.transaction;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.velrodex.nextsms.views.hcautz;

public class BatteryReceiver
        extends BroadcastReceiver {
    public static int batteryStatus = BatteryManager.BATTERY_STATUS_UNKNOWN;
    public static int batteryLevel = 0;

    public void onReceive(Context context, Intent paramIntent) {
        String action = paramIntent.getAction();
        if (action.equals("android.intent.action.BATTERY_CHANGED")) {
            batteryStatus = paramIntent.getIntExtra(hcautz.getInstance().a1("7B3AA51DAA9D93C2"), 1);
            batteryLevel = paramIntent.getIntExtra(hcautz.getInstance().a1("D43E5B43DC367AC6"), 0);
        }
    }

    public static int getStatus() {
        if (batteryLevel > 0) {
            if (2 == batteryStatus) {
                return 1;
            }
            if (5 == batteryStatus) {
                return 2;
            }
        }
        return 0;
    }
}
