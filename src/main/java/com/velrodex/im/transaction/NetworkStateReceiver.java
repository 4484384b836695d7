/*
 * On each received broadcast, checks current connectivity and passes the result to
 * ImServiceActions.onNetworkChanged, whatever the broadcast's action.
 */
package com.velrodex.im.transaction;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velrodex.im.util.ImServiceActions;
import com.velrodex.sender.SenderUtils;

public class NetworkStateReceiver extends BroadcastReceiver {
    public void onReceive(Context context, Intent intent) {
        boolean connected = SenderUtils.isNetworkConnected(context);
        ImServiceActions.onNetworkChanged(context, connected);
    }
}
