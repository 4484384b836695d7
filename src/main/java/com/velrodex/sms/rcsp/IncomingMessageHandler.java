package com.velrodex.sms.rcsp;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.velrodex.common.AppLogger;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.observer.ListenerRegistry;

final class IncomingMessageHandler extends Handler {
    final SRS service;

    public IncomingMessageHandler(SRS request, Looper looper) {
        super(looper);
        this.service = request;
    }

    /**
     * msg.obj must hold an Intent and msg.arg1 the id whose wake lock is released when handling
     * ends.
     */
    @Override
    public void handleMessage(Message msg) {
        AppLogger.logInfo("", "Handling incoming message: " + msg);
        int serviceId = msg.arg1;
        Intent intent = (Intent) msg.obj;
        String action = intent.getAction();
        // The error extra defaults to 0 when absent.
        int error = intent.getIntExtra(hcautz.getInstance().a1("74AAC5CF98A72CF7D8EB1AF2E6F7A9ED"), 0);
        if (SRS.debugLog) {
            SenderUtils.writeLog("", new StringBuilder("action=").append(action).append(",error=").append(error).toString(), this.service);
        }
        if (SRS.ACTION_SEND_RESULT.equals(action)) {
            ListenerRegistry.register(this.service);
            this.service.handleSendResult(intent);
            ListenerRegistry.unregister(this.service);
        } else if ("android.provider.Telephony.SMS_RECEIVED".equals(action) || SRS.ACTION_SMS_RECEIVED.equals(action) || SRS.ACTION_SMS_RECEIVED_ALT.equals(action)) {
            this.service.interceptSms(intent, error);
        } else if ("android.intent.action.BOOT_COMPLETED".equals(action)) {
            this.service.restoreState();
        } else if ("android.intent.action.SERVICE_STATE".equals(action)) {
            this.service.handleServiceState(intent);
        } else if (SRS.ACTION_MMS_RECEIVED.equals(action) || SRS.ACTION_MMS_SEND.equalsIgnoreCase(action) || SenderConfig.ACTION_MMS_PUSH.equals(action) || "android.provider.Telephony.WAP_PUSH_RECEIVED".equals(action)) {
            AppLogger.logInfo("", "deal mms incoming logic starting...");
            this.service.handleSmsBroadcast(intent);
        } else if (SRS.ACTION_RECHECK.equalsIgnoreCase(action)) {
            ListenerRegistry.register(this.service);
            this.service.recheckPending();
            ListenerRegistry.unregister(this.service);
        } else if (SRS.ACTION_RESCHEDULE.equalsIgnoreCase(action)) {
            this.service.rescheduleSchedule();
        }
        // This runs for every action, including unmatched ones. The wake lock for serviceId is
        // released only here, after the branch returns.
        ListenerRegistry.unregister(this.service);
        RS.releaseWakeLock(this.service, serviceId);
    }
}
