package com.velrodex.sms.transaction;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.app.RemoteInput;

import com.velrodex.sender.SenderConfig;
import com.velrodex.sms.rcsp.MessageSendHelper;
import com.velrodex.sms.rcsp.MmsMessage;
import com.velrodex.sms.util.StringUtils2;

import java.util.Random;

public class WearReplyReceiver extends BroadcastReceiver {

    private CharSequence getVoiceReply(Intent intent) {
        Bundle remoteInput = RemoteInput.getResultsFromIntent(intent);
        if (remoteInput != null) {
            return remoteInput.getCharSequence("hc_extra_voice_reply");
        }
        return null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle remoteInput = RemoteInput.getResultsFromIntent(intent);
        if (remoteInput != null) {
            CharSequence reply = getVoiceReply(intent);

            String address = intent.getStringExtra("address");
            long threadid = intent.getLongExtra("threadid", -1L);
            int network = intent.getIntExtra("network", SenderConfig.NETWORK_DEFAULT);
            if (!StringUtils2.isEmpty(address) && reply != null
                    && !StringUtils2.isEmpty(reply.toString())) {
                new MessageSendHelper();
                MmsMessage message = new MmsMessage();
                message.setId(new Random(System.currentTimeMillis())
                        .nextInt());
                message.setText(address);
                if (network == SenderConfig.NETWORK_ALTERNATE) {
                    message.setDateReceived(2);
                } else {
                    message.setDateReceived(0);
                }
                message.setDateSent((int) threadid);// mean threadid
                message.setData(reply.toString());
                MessageSendHelper.send(context, message);
            }
        }
    }
}
