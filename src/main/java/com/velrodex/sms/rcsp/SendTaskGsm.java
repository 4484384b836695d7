package com.velrodex.sms.rcsp;

import android.content.Context;

/**
 * APN settings on a DSDS device: the carrier's MMS APN named by the connected network, kept with
 * the SIM of the transaction.
 */
class SendTaskGsm extends ApnSettings {

    SendTaskGsm(Context context, String apnName, int sim) {
        simSlot = sim;
        ApnSettings apn = load(context, apnName);
        if (apn != null) {
            mmscUrl = apn.mmscUrl;
            proxyAddress = apn.proxyAddress;
            proxyPort = apn.proxyPort;
        }
    }
}
