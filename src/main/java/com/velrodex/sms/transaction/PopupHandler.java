package com.velrodex.sms.transaction;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.velrodex.common.AppLogger;
import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.SmsPopupItem;
import com.velrodex.sms.model.CloudSmsRecord;
import com.velrodex.sms.observer.ListenerRegistry;
import com.velrodex.sms.ui.schedule.ScheduleManager;
import com.velrodex.sms.util.ContactCache;
import com.velrodex.sms.util.RecyclerException;

import java.util.ArrayList;

import org.apache.http.auth.AuthenticationException;

/**
 * Runs popup service commands on the given looper, one intent per message. Every path ends by
 * finishing serviceId.
 */
final class PopupHandler extends Handler {

    final HcPopupService service;

    public PopupHandler(HcPopupService hcMessageNotifyService, Looper looper) {
        super(looper);
        service = hcMessageNotifyService;
    }

    @Override
    public void handleMessage(Message msg) {
        // Passed back at the end so the service can stop for this request.
        int serviceId = msg.arg1;
        Intent intent = (Intent) msg.obj;

        AppLogger.logInfo("", "PopupService: handleMessage()");
        String action = intent.getAction();
        // Reschedules scheduled messages and alarms.
        if (HcPopupService.popupKeySeptenary.equals(action)) {
            ScheduleManager.sendDueTasks(service.getApplicationContext());
            AlarmReceiver.scheduleAlarms(service.getApplicationContext());
        } else if ("com.velrodex.sms.INIT_CACHE".equals(action)) {
            ;
        } else if (HcPopupService.popupKeyPrimary.equals(action)) {
            AppLogger
                    .logInfo("", "popupservice: Marking thread read");
            new SmsPopupItem(service.appContext, intent.getExtras())
                    .markThreadRead();
            ConversationIntents
                    .refreshNotification(service.appContext);
        } else if (HcPopupService.popupKeySecondary.equals(action)) {
            AppLogger
                    .logInfo("", "popupservice: Marking message read");
            // Registered before the change; the call after the if-chain unregisters on every path.
            ListenerRegistry.register(service);
            if (SenderUtils.shouldShowRunningNotification()) {
                service.showRunningNotification();
            }
            SmsPopupItem cm = new SmsPopupItem(service.appContext,
                    intent.getExtras());
            // Read before marking, since the privacy flag picks which notification to refresh.
            boolean isPrivacyMessage = cm.isPrivacy();

            cm.markAsRead();
            if (isPrivacyMessage) {
                ConversationIntents.refreshPrivacyNotification(service.appContext);
            } else {
                ConversationIntents.refreshNotification(service.appContext);
            }
        } else if (HcPopupService.popupKeyTertiary.equals(action)) {
            AppLogger
                    .logInfo("", "popupservice: Deleting message");
            ListenerRegistry.register(service);
            if (SenderUtils.shouldShowRunningNotification()) {
                service.showRunningNotification();
            }
            SmsPopupItem cm = new SmsPopupItem(service.appContext,
                    intent.getExtras());
            // Read before the delete so the right notification can be refreshed after it.
            boolean isPrivacyMessage = cm.isPrivacy();

            cm.delete();
            if (isPrivacyMessage) {
                ConversationIntents.refreshPrivacyNotification(service.appContext);
            } else {
                ConversationIntents.refreshNotification(service.appContext);
            }
        } else if (HcPopupService.popupKeyQuinary.equals(action)) {
            new SmsPopupItem(service.appContext,
                    intent.getExtras()).onCleanup();
            ConversationIntents
                    .refreshNotification(service.appContext);

        } else if (HcPopupService.popupKeyQuaternary.equals(action)) {
            // Redraws only notifications already showing, by id: 321 messages, 324 privacy, 888
            // custom.
            if (ConversationIntents.isNotificationActive(ConversationIntents.MESSAGE_NOTIFICATION_ID)) {
                ConversationIntents.showMessageNotification(service.appContext,
                        true,
                        2);

            }
            if (ConversationIntents.isNotificationActive(ConversationIntents.PRIVACY_NOTIFICATION_ID)) {
                ConversationIntents.showPrivacyNotification(service.appContext,
                        true,
                        2);

            }
            if (ConversationIntents.isNotificationActive(ConversationIntents.CUSTOM_NOTIFICATION_ID)) {
                ConversationIntents.showCustomNotification(service.appContext,
                        null, null, R.drawable.ic_velrodex,
                        true, null, 0,
                        null, 1, null, true);

            }
        } else if (HcPopupService.popupKeySenary.equals(action)) {
            SmsPopupItem cm = new SmsPopupItem(service.appContext,
                    intent.getExtras());
            ArrayList<CloudSmsRecord> list = new ArrayList<CloudSmsRecord>(1);
            String body = cm.getMessageBody();
            String address = cm.getAddress();
            String displayName = ContactCache
                    .getInstance().formatRecipients(
                            service.getApplicationContext(), address);
            long date = cm.getTimestamp();

            list.add(new CloudSmsRecord(1, address,
                    displayName, body, date));
            // Starts as the success text and is replaced by an error text if adding the record
            // throws.
            String safeString = service
                    .getString(R.string.box_message_added);
            try {

                CloudSmsRecord.addRecord(service
                        .getApplicationContext(),
                        1, address, displayName, body,
                        date);

            } catch (Exception e) {
                if (e instanceof AuthenticationException)
                    safeString = service
                            .getString(R.string.no_auth_dialog_message);
                else if (e instanceof RecyclerException)
                    safeString = service
                            .getString(R.string.max_number_reached_message);
                else
                    safeString = service
                            .getString(R.string.box_message_add_error);

            }
            // arg1 9999 tags the toast and obj carries its text; sendMessage retargets the message
            // to toastHandler.
            Message message = service.workerHandler.obtainMessage();
            message.arg1 = 9999;
            message.obj = safeString;
            service.toastHandler.sendMessage(message);

        } else {
            ConversationIntents
                    .refreshNotification(service.appContext);
        }

        // Runs for every action, undoing any registration made above before the service finishes
        // serviceId.
        ListenerRegistry.unregister(service);
        HcPopupService.finishStartingService3(service,
                serviceId);
    }

}
