package com.velrodex.sms.transaction;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.velrodex.common.AppLogger;
import com.velrodex.im.util.MyInfoManager;
import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderConfig;
import com.velrodex.xmpp.util.XMPPUtils;

public class RemoteSmsReceiver extends BroadcastReceiver {

    private ConnectStatusListener listener;

    public RemoteSmsReceiver() {
        super();
    }

    public RemoteSmsReceiver(ConnectStatusListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        AppLogger.logWarn("", "RemoteSmsReceiver action:" + action);
        if ("com.velrodex.connectstatus".equals(action)) {

            String tips = "";
            String linkType = intent.getStringExtra("linkstatus");
            if (linkType.equals("link")) {
                if (MyInfoManager.getInstance().isBusy()) {
                    if (!SenderConfig.isRemoteSmsEnabled(context)) {
                        XMPPUtils.writeLog(" [No Open]:remote sms do not open!");
                        return;
                    }
                    AppLogger.logWarn("Connect",
                            "kick by:" + MyInfoManager.getInstance().getClientName());
                    XMPPUtils.writeLog(" [Connect]:kick by:"
                            + MyInfoManager.getInstance().getClientName());
                }
            }
            AppLogger.logWarn("Connect", "connect status:" + linkType);
            if (linkType.equals("link")) {
                if (!SenderConfig.isRemoteSmsEnabled(context)) {
                    XMPPUtils.writeLog(" [No Open]:remote sms do not open!");
                    return;
                }
                String oldClientType = MyInfoManager.getInstance().getClientTypeName();
                tips = context.getString(R.string.remote_sms_connected_tips)
                        .replace("%c", oldClientType);

            } else if (linkType.equals("unlink")) {
                tips = context.getString(R.string.remote_sms_disconnect_tips);
            }
            Toast.makeText(context, tips, Toast.LENGTH_SHORT).show();

            XMPPUtils.writeLog(" [Connect]:connect status:" + linkType);
            if (listener != null) {
                listener.onConnectStatusChanged();
            }

        } else {

            if (!SenderConfig.isRemoteSmsEnabled(context)) {
                XMPPUtils.writeLog(" [No Open]:remote sms do not open!");
                return;
            }
            intent.setClass(context, RemoteSmsService.class);
            context.startService(intent);

        }

    }

}
