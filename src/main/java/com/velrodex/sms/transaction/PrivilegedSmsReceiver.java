package com.velrodex.sms.transaction;

import android.content.Context;
import android.content.Intent;

/**
 * Variant of {@link SmsReceiver} that handles every received broadcast as privileged.
 */
public class PrivilegedSmsReceiver extends SmsReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        handleReceivedIntent(context, intent, true);
    }

}
