package com.velrodex.sms.transaction;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velrodex.sender.SenderUtils;

public class LightOnReceiver extends BroadcastReceiver {

    /**
     * Any broadcast here clears the pending light-on flag.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        SenderUtils.setLightOnPending(false);
    }

}
