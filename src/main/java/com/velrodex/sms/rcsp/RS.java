package com.velrodex.sms.rcsp;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.PowerManager;
import android.provider.Telephony.Mms.Inbox;
import android.provider.Telephony.Sms.Intents;
import android.provider.Telephony.Threads;

import com.velrodex.im.util.ImDataHelper;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.providers.PrivacyMmsProvider;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sender.StoragePaths;
import com.velrodex.sms.telephony.MmsHelper;
import com.velrodex.sms.telephony.SmsIntentParser;
import com.velrodex.sms.util.PrivacyHelper;
import com.velrodex.sms.util.StringUtils2;

/**
 * Receives SMS related broadcasts and hands them to SRS while holding a
 * wake lock.
 */
public class RS extends BroadcastReceiver {
    /**
     * One wake lock is shared by every start through startServiceWithWakeLock. It is created on
     * first use and guarded by wakeLockLock.
     */
    static PowerManager.WakeLock wakeLock;

    static final Object wakeLockLock = new Object();

    private static RS instance;

    @Override
    public void onReceive(Context context, Intent intent) {
        handleIntent(context, intent, false);

    }

    /**
     * Created on first call and reused afterwards.
     */
    public static RS getInstance() {
        if (instance == null) {
            instance = new RS();
        }

        return instance;
    }

    /**
     * With ignoreType false, SMS received, deliver and report actions return at once and are left
     * to RSP. RSP passes true so those actions are processed.
     */
    public void handleIntent(Context context, Intent intent, boolean ignoreType) {
        String action = intent.getAction();
        if (!ignoreType) {
            if (Intents.SMS_RECEIVED_ACTION.equalsIgnoreCase(action)
                    || SRS.smsReceivedAction
                            .equalsIgnoreCase(action)
                    || SRS.smsReportAction
                            .equalsIgnoreCase(action)) {
                return;
            }
        }

        if (Intents.SMS_RECEIVED_ACTION
                .equalsIgnoreCase(intent.getAction())//
                || SRS.smsReceivedAction
                        .equalsIgnoreCase(intent.getAction())) {

            // On these devices, a message array containing a null entry ends handling with nothing
            // forwarded. Any exception while reading the array is ignored and handling continues.
            if (SenderUtils.isStringSimIdDevice()) {
                try {
                    Object[] messages = (Object[]) intent
                            .getSerializableExtra(hcautz.getInstance()
                                    .a1("B242A5B556F4263A"));
                    for (int i = 0; i < messages.length; i++) {
                        if (messages[i] == null) {
                            return;
                        }
                    }
                } catch (Exception e) {

                }
            }

            // Command and private messages are tagged with different values, 9999 and 999, in the
            // same extra before being forwarded to SRS.
            if (ImDataHelper.isCommandMessage(context, intent)) {
                abortBroadcast();
                intent.putExtra(
                        hcautz.getInstance().a1("6E6E3398C0FD5167"),
                        9999);
            } else {
                boolean forprivacy = false;

                if (SenderConfig.isPrivacyEnabled(context)
                        && PrivacyHelper.isPrivateSender(context, intent)) {
                    abortBroadcast();
                    intent.putExtra(hcautz.getInstance().a1(
                            "6E6E3398C0FD5167"),
                            999);
                    forprivacy = true;
                }

                // Interception aborts only non-duplicate, non-private messages. A duplicate keeps
                // going to other receivers, but is still forwarded to SRS below.
                if (SenderConfig.isSmsInterceptEnabled(context) && forprivacy == false) {
                    if (SRS.isDuplicateIntent(context, intent)) {

                    } else {
                        abortBroadcast();
                    }
                }

            }
        } else if (SRS.smsReportAction.equalsIgnoreCase(action)) {
            // Report texts from a specific carrier on listed devices are turned into inbox
            // messages. All other reports end at the return below without reaching SRS.
            if ((SenderUtils.isSmscReportDevice() || SenderUtils.isSmscReportDeviceLegacy())
                    && SenderConfig.SMSC_REPORT_CARRIER.equalsIgnoreCase(SenderUtils
                            .getCarrierCode(context))) {
                String body = SmsIntentParser.extractSmsBody(intent);
                if (!StringUtils2.isEmpty(body)
                        && body.indexOf(hcautz.getInstance()
                                .a1(
                                        "9AF7AA812B7A9016DDA62BCC9DEE8CB9346D7EE9EA95AE2D")) >= 0) {
                    if (SenderConfig.isInterceptEnabled(context)) {
                        abortBroadcast();
                    }
                    int start = body
                            .indexOf(hcautz.getInstance()
                                    .a1(
                                            "9AF7AA812B7A9016DDA62BCC9DEE8CB9346D7EE9EA95AE2D"));
                    // A marker found at position 0 is not handled, so nothing is stored for it.
                    if (start > 0) {
                        int end = body
                                .indexOf(hcautz.getInstance()
                                        .a1("F34EAB5493796C92"),
                                                start);
                        String mcnoLine = body.substring(start, end);
                        String oadd = body.substring(end).trim();
                        // A 12-character sender loses its first character. Characters 1 to 11 are
                        // kept, leaving 11.
                        if (oadd != null && oadd.length() == 12) {
                            oadd = oadd.substring(1, 12);
                        }
                        // Takes the text after the last separator. With no separator, lastIndexOf
                        // gives -1, and -1 + 1 = 0 keeps the whole line.
                        String mcno = mcnoLine
                                .substring(mcnoLine
                                        .lastIndexOf(hcautz
                                                .getInstance()
                                                .a1("6CC1C18011A4017E")) + 1);

                        String txt = mcnoLine
                                .replace(
                                        hcautz
                                                .getInstance()
                                                .a1(
                                                        "2964278EE5F4752BA3D2F9739E5844C230CA4822374B5ABF"),
                                        hcautz
                                                .getInstance()
                                                .a1(
                                                        "D3FC27B764A44207E75918C7C439094230CA482237EF5ABF"))
                                .replace(
                                        hcautz.getInstance()
                                                .a1("0A0D62CE90120DCA"),
                                        hcautz.getInstance()
                                                .a1("53D9980DF3414CF9"));
                        ContentValues values = new ContentValues();
                        values.put(
                                hcautz.getInstance().a1(
                                        "EEEF378C26809E2B"),
                                System.currentTimeMillis() / 1000 + 24 * 60
                                        * 60);
                        values.put(
                                hcautz.getInstance().a1(
                                        "E9202CF096160FD0"),
                                16);
                        values.put(
                                hcautz.getInstance().a1(
                                        "76EA1B22ECBAD602"),
                                txt);
                        values.put(hcautz.getInstance().a1(
                                "5E0D1CDB274AA497"), mcno);

                        values.put(
                                hcautz.getInstance().a1(
                                        "94CE6F838F027400"),
                                330);
                        values.put(
                                hcautz.getInstance().a1(
                                        "C7973F876CC44CCB"),
                                130);
                        values.put(
                                hcautz.getInstance().a1(
                                        "1B0D0DB81EF67EC5"),
                                hcautz.getInstance().a1(
                                        "173D94D59F716096")
                                );

                        Uri messageUri;
                        // Private senders get a private thread and the private inbox, and no
                        // report intent is sent to SRS.
                        if (SenderConfig.isPrivacyEnabled(context) && (oadd != null && oadd.length() > 0 && PrivacyHelper.containsAddress(context, oadd))) {
                            long threadId = PrivacyHelper.getOrCreateThreadId(
                                    context, oadd);
                            values.put(
                                    hcautz.getInstance().a1(
                                            "1EE1E3545E5CDB8ACD7F713D1D8DB1C3"),
                                    threadId);
                            values.put(hcautz.getInstance()
                                    .a1(
                                            "C3605BDEB4550ECDFAE694488217E107"),
                                    1);
                            messageUri = MmsHelper.insertMmsMessage(txt, oadd,
                                    context, PrivacyMmsProvider.INBOX_URI, values);
                        } else {
                            // Other senders get a system thread. SRS is also told the thread and
                            // sender.
                            long threadId = Threads.getOrCreateThreadId(
                                    context, oadd);
                            values.put(
                                    hcautz.getInstance().a1(
                                            "B8B5771273D2CAB5AB5060D970762BE2"),
                                    threadId);
                            messageUri = MmsHelper.insertMmsMessage(txt, oadd,
                                    context, Inbox.CONTENT_URI, values);

                            Intent it = new Intent(
                                    SRS.smsReportAction);
                            it.putExtra(hcautz.getInstance()
                                    .a1(
                                            "B8B5771273D2CAB5AB5060D970762BE2"),
                                    threadId);
                            it.putExtra(hcautz.getInstance()
                                    .a1(
                                            "A12BBC221B1A3201E93AEBD7468ECB28"),
                                    oadd);
                            it.setClass(context, SRS.class);
                            startServiceWithWakeLock(context, it);
                        }

                        // Both branches start ST for the new message URI. A failure there is only
                        // logged.
                        try {

                            Intent it = new Intent(context,
                                    ST.class);
                            it.putExtra(MmsRequest.KEY_URI,
                                    messageUri.toString());
                            it.putExtra(MmsRequest.KEY_TYPE, 0);
                            it.setClassName(StoragePaths.getAppPackageName(),
                                    ST.class.getName());
                            context.startService(it);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            }
            return;
        }

        intent.setClass(context, SRS.class);
        intent.putExtra(MessageSendHelper.EXTRA_RESULT_CODE, getResultCode());
        startServiceWithWakeLock(context, intent);
    }

    /**
     * The wake lock is acquired before the service starts, so the device stays awake until
     * releaseWakeLock. Holding the lock makes creation happen only once.
     */
    public static void startServiceWithWakeLock(Context context, Intent intent) {
        synchronized (wakeLockLock) {
            if (wakeLock == null) {
                PowerManager powerManager = (PowerManager) context
                        .getSystemService(Context.POWER_SERVICE);
                wakeLock = powerManager.newWakeLock(
                        PowerManager.PARTIAL_WAKE_LOCK,
                        hcautz.getInstance().a1(
                                "C804A9E2548DE12D8A32D51CB510DD21AEF45849340FC542")
                        );
                // Not reference counted, so one release drops the lock however many times it was
                // acquired.
                wakeLock.setReferenceCounted(false);
            }
            wakeLock.acquire();
            context.startService(intent);
        }
    }

    /**
     * The lock is released only when stopSelfResult reports the service will stop, meaning startId
     * was the latest start. Earlier completions keep it held.
     */
    public static void releaseWakeLock(Service context, int startId) {
        synchronized (wakeLockLock) {
            if (wakeLock != null) {
                boolean t = context.stopSelfResult(startId);
                if (t) {
                    wakeLock.release();
                }
            }
        }
    }

}
