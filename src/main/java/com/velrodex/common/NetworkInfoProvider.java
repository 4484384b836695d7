package com.velrodex.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.velrodex.sender.SenderUtils;

/** On an emulated device, the mobile network stands in for the MMS network. */
public class NetworkInfoProvider {

    public NetworkInfo getNetworkInfo() {
        ConnectivityManager cm = (ConnectivityManager) SenderUtils.getContext().getSystemService(
                Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
    }
}
