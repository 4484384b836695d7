package com.velrodex.sms.transaction;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import com.velrodex.common.BaseService;
import com.velrodex.sms.observer.ConversationEntry;
import com.velrodex.sms.rcsp.TelephonySender;
import com.velrodex.sms.ui.ComposeMessageActivity;

import java.util.ArrayList;

public class NoConfirmationSmsSendService extends BaseService {
    private final ArrayList pendingSends = new ArrayList();

    private final ArrayList pendingRequests = new ArrayList();

    public static final String RESPOND_VIA_MESSAGE_ACTION = "android.intent.action.RESPOND_VIA_MESSAGE";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);

        if (intent == null) {
            return;
        }

        String action = intent.getAction();
        if (!RESPOND_VIA_MESSAGE_ACTION.equals(action)) {
            stopIfIdle(startId);
            return;
        }

        Bundle b = intent.getExtras();
        String msg = b.getString(Intent.EXTRA_TEXT);
        String recipient = ConversationEntry.getRecipients(intent.getData()); // may be semicolon delimited

        if (TextUtils.isEmpty(recipient)) {
            stopIfIdle(startId);
            return;
        }

        if (b.getBoolean("showUI", false)) {
            intent.setClassName(this, ComposeMessageActivity.class.getName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else if (!TextUtils.isEmpty(msg)) {
            String[] dests = TextUtils.split(recipient, ";");
            long thread_id = 0;

            TelephonySender smsTask = new TelephonySender(this,              // context
                    dests,                     // dests
                    msg,                       // msg
                    thread_id);    // threadid

            try {
                smsTask.getPartUri(0l);
            } catch (Exception ex) {
            }
        } else {
            // Nothing to send; the service is left running.
            return;
        }
        stopIfIdle(startId);
    }

    private void stopIfIdle(int startId) {
        synchronized (pendingSends) {
            if (pendingSends.isEmpty() && pendingRequests.isEmpty()) {
                stopSelf(startId);
            }
        }
    }

}
