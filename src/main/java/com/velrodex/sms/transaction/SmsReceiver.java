package com.velrodex.sms.transaction;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.PowerManager;
import android.provider.Telephony;

import com.velrodex.common.Logger;
import com.velrodex.im.filter.ImFilter;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.providers.PrivacyMmsProvider;
import com.velrodex.sender.KeyguardUtil;
import com.velrodex.sender.NetworkUtils;
import com.velrodex.sender.PopupHelper;
import com.velrodex.sender.SenderAppInfo;
import com.velrodex.sender.SenderSettings;
import com.velrodex.sms.SmsPopupItem;
import com.velrodex.sms.NotificationSettings;
import com.velrodex.sms.message.MmsInserter;
import com.velrodex.sms.message.SmsMessageExtractor;
import com.velrodex.sms.util.MessageStatusUpdater;
import com.velrodex.sms.util.StringUtils2;

/**
 * Receives incoming SMS broadcasts and hands them to {@link SmsReceiverService}
 * while holding a wake lock.
 */
public class SmsReceiver extends BroadcastReceiver {
    static PowerManager.WakeLock wakeLock;
    static final Object wakeLockMonitor = new Object();

    @Override
    public void onReceive(Context context, Intent intent) {
        handleReceivedIntent(context, intent, false);
    }


    private static SmsReceiver instance;

    public static SmsReceiver getInstance() {
        if (instance == null) {
            instance = new SmsReceiver();
        }
        return instance;
    }

    protected void handleReceivedIntent(Context context,
                                        Intent intent, boolean ignoreSmsReceived1) {
        String action = intent.getAction();
        // Without privilege, SMS and MMS broadcasts are ignored.
        if (!ignoreSmsReceived1
                && (android.provider.Telephony.Sms.Intents.SMS_RECEIVED_ACTION
                .equalsIgnoreCase(action)
                || SmsReceiverService.SMS_DELIVER_ACTION
                .equalsIgnoreCase(action) || SmsReceiverService.MMS_DOWNLOAD_ACTION
                .equalsIgnoreCase(action))) {
            return;
        }

        if (android.provider.Telephony.Sms.Intents.SMS_RECEIVED_ACTION
                .equalsIgnoreCase(intent.getAction())
                || SmsReceiverService.SMS_DELIVER_ACTION
                .equalsIgnoreCase(intent.getAction())) {
            if (SenderSettings.isCdmaPhone()) {
                try {
                    Object[] data = (Object[]) (Object[]) intent
                            .getSerializableExtra(hcautz.getInstance().decode("B242A5B556F4263A"));
                    for (int x = 0; x < data.length; x++) {
                        if (data[x] == null) {
                            return;
                        }
                    }
                } catch (Exception e) {

                }
            }
            boolean fiterIstouch = false;
            if (ImFilter.shouldIntercept(context, intent)) {
                abortBroadcast();
                intent.putExtra("r1", 9999);
            } else {
                if (NetworkUtils.isPrivacyEnabled(context)) {
                    if (MessageStatusUpdater.handlePrivacyMessage(context, intent)) {
                        abortBroadcast();
                        fiterIstouch = true;
                        intent.putExtra("r1", 999);
                    }
                }
                if (NetworkUtils.shouldAbortSmsBroadcast(context)&& !fiterIstouch) {
                    if (!SmsReceiverService.isBlockedIntent(context, intent)) {
                            abortBroadcast();
                    }
                }
            }

        } else if (SmsReceiverService.MMS_DOWNLOAD_ACTION.equalsIgnoreCase(action)) {
            if (!SenderSettings.usesSmsMmsNotification() && !SenderSettings.usesLegacySmsMmsNotification()
                    || !NetworkUtils.MMS_SMS_CARRIER.equalsIgnoreCase(SenderSettings.getCarrier(context))) {
                return;
            }
            String body = SmsMessageExtractor.getMessageBody(intent);
            if (!StringUtils2.isEmpty(body)
                    && body.indexOf(hcautz.getInstance().decode("9AF7AA812B7A9016DDA62BCC9DEE8CB9346D7EE9EA95AE2D")) >= 0) {
                if (NetworkUtils.shouldAbortMmsBroadcast(context)) {
                    abortBroadcast();
                }
                int start = body.indexOf(hcautz.getInstance().decode("9AF7AA812B7A9016DDA62BCC9DEE8CB9346D7EE9EA95AE2D"));
                if (start > 0) {
                    int end = body.indexOf(hcautz.getInstance().decode("F34EAB5493796C92"), start);
                    String segment = body.substring(start, end);
                    String address = body.substring(end).trim();
                    if (address != null && address.length() == 12) {
                        address = address.substring(1, 12);
                    }
                    String segmentSuffix = segment.substring(segment.lastIndexOf(hcautz.getInstance().decode("6CC1C18011A4017E")) + 1);
                    String normalizedSegment = segment.replace(hcautz.getInstance().decode("2964278EE5F4752BA3D2F9739E5844C230CA4822374B5ABF"),
                            hcautz.getInstance().decode("D3FC27B764A44207E75918C7C439094230CA482237EF5ABF"))
                            .replace(hcautz.getInstance().decode("0A0D62CE90120DCA"), hcautz.getInstance().decode("53D9980DF3414CF9"));
                    ContentValues values = new ContentValues();
                    values.put(hcautz.getInstance().decode("EEEF378C26809E2B"),
                            Long.valueOf(System.currentTimeMillis() / 1000L + 86400L));
                    values.put(hcautz.getInstance().decode("E9202CF096160FD0"), Integer.valueOf(16));
                    values.put(hcautz.getInstance().decode("76EA1B22ECBAD602"), normalizedSegment);
                    values.put(hcautz.getInstance().decode("5E0D1CDB274AA497"), segmentSuffix);
                    values.put(hcautz.getInstance().decode("94CE6F838F027400"), Integer.valueOf(330));
                    values.put(hcautz.getInstance().decode("C7973F876CC44CCB"), Integer.valueOf(130));
                    values.put(hcautz.getInstance().decode("1B0D0DB81EF67EC5"), hcautz.getInstance().decode("173D94D59F716096"));
                    Uri uri;
                    if (NetworkUtils.isPrivacyEnabled(context) && address != null && address.length() > 0
                            && MessageStatusUpdater.isPrivacyAddress(context, address)) {
                        long threadId = MessageStatusUpdater.getPrivacyThreadId(context, address);
                        values.put(hcautz.getInstance().decode("1EE1E3545E5CDB8ACD7F713D1D8DB1C3"), Long.valueOf(threadId));
                        values.put(hcautz.getInstance().decode("C3605BDEB4550ECDFAE694488217E107"), Integer.valueOf(1));
                        uri = MmsInserter.insert(normalizedSegment, address, context, PrivacyMmsProvider.INBOX_CONTENT_URI, values);
                    } else {
                        long threadId = Telephony.Threads.getOrCreateThreadId(context, address);
                        values.put(hcautz.getInstance().decode("B8B5771273D2CAB5AB5060D970762BE2"),
                                Long.valueOf(threadId));
                        uri = MmsInserter.insert(normalizedSegment, address, context, Telephony.Mms.Inbox.CONTENT_URI, values);
                        Intent serviceIntent = new Intent(SmsReceiverService.MMS_DOWNLOAD_ACTION);
                        serviceIntent.putExtra(hcautz.getInstance().decode("B8B5771273D2CAB5AB5060D970762BE2"), threadId);
                        serviceIntent.putExtra(hcautz.getInstance().decode("A12BBC221B1A3201E93AEBD7468ECB28"), address);
                        serviceIntent.setClass(context, SmsReceiverService.class);
                        startServiceWithWakeLock(context, serviceIntent);
                    }
                    try {
                        Intent transactionIntent = new Intent(context, TransactionService.class);
                        transactionIntent.putExtra("uri", uri.toString());
                        transactionIntent.putExtra("type", 0);
                        transactionIntent.setClassName(SenderAppInfo.getAppPackageName(), TransactionService.class.getName());
                        context.startService(transactionIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }
            }
            return;
        }

        intent.setClass(context, SmsReceiverService.class);
        intent.putExtra("result", getResultCode());
        startServiceWithWakeLock(context, intent);
    }

    public static void startServiceWithWakeLock(Context context, Intent intent) {
        synchronized (wakeLockMonitor) {
            if (wakeLock == null) {
                PowerManager powerManager = (PowerManager) context
                        .getSystemService(Context.POWER_SERVICE);
                wakeLock = powerManager.newWakeLock(
                        PowerManager.PARTIAL_WAKE_LOCK,
                        hcautz.getInstance().decode("C804A9E2548DE12D8A32D51CB510DD21AEF45849340FC542"));
                wakeLock.setReferenceCounted(false);
            }
            wakeLock.acquire();
            context.startService(intent);
        }
    }

    public static void finishService(Service service, int startId) {
        synchronized (wakeLockMonitor) {
            if (wakeLock != null && service.stopSelfResult(startId)) {
                wakeLock.release();
            }
        }
    }


    /**
     * Shows the popup or the notification for a new message and schedules its reminder.
     */
    public static void notifyNewMessage(Context mContext, Uri messageUri) {

        SmsPopupItem newMessage = new SmsPopupItem(mContext, "", "", 0L, 0L, 0, 1);

        boolean shouldShowBlinkNotification = NetworkUtils.isNotificationEnabled(mContext, "");

        if (shouldShowBlinkNotification && messageUri != null) {

            boolean showOnKeyguard = SenderSettings.getPreferences(mContext).getBoolean(
                    "showonkeyguard", NetworkUtils.DEFAULT_SHOW_ON_KEYGUARD);

            KeyguardUtil.initialize(mContext);

            if (!KeyguardUtil.inKeyguardRestrictedInputMode()
                    && (showOnKeyguard || NotificationSettings.isPopupSuppressed(mContext) || NotificationSettings
                    .isNotificationOnly(mContext)
                    || SenderSettings.isPopupDisabled(mContext))) {
                Logger.info("", "^^^^^^Not in keyguard, only using notification");
            } else {
                Logger.info("", "^^^^^^In keyguard or pref set to always show - showing popup activity");

                Intent popupIntent = newMessage.createPopupIntent();
                PopupHelper.preparePopup(mContext);
                mContext.startActivity(popupIntent);
            }
        }

        if (!shouldShowBlinkNotification
                && NetworkUtils.isAlertEnabled(mContext)) {
            PopupHelper.handleWithoutPopup(mContext);
        }

        if (newMessage != null) {
            ReminderReceiver.scheduleReminder(mContext, newMessage);
        }
    }


}
