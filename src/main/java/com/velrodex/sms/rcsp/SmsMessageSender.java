package com.velrodex.sms.rcsp;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Telephony;
import android.telephony.SmsManager;

import com.google.android.mms.MmsException;
import com.google.android.mms.util.SqliteWrapper;
import com.velrodex.common.AppLogger;
import com.velrodex.common.SmsDispatcher;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.telephony.DsdsSupport;
import com.velrodex.sms.telephony.MultiSimSupport;
import com.velrodex.sms.telephony.SimSupport;
import com.velrodex.sms.util.PrivacyHelper;
import com.velrodex.sms.util.StringUtils2;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Sends one text body to one address as a multipart SMS, choosing the send path from the device's
 * SIM capabilities. The address is kept here rather than passed to the superclass. sendMessage
 * rewrites it, so a second call on the same instance starts from the already rewritten address.
 */
public class SmsMessageSender extends PrivacyMessageSender {
    private final boolean forceSend;
    private String destAddress;
    private Uri messageUri;

    public SmsMessageSender(Context context, String address, String body, long threadId, boolean forceSend, Uri messageUri) {
        super(context, null, body, threadId);
        this.forceSend = forceSend;
        this.destAddress = address;
        this.messageUri = messageUri;
    }

    /**
     * Always returns null; the part ID is ignored and type 0 is forwarded.
     */
    @Override
    public Uri getPartUri(long pduId) throws MmsException {
        return sendMessage(pduId, 0);
    }

    /**
     * Synchronized so that concurrent calls on one instance cannot interleave their rewrites of
     * destAddress. Throws MmsException for a null or empty body, an empty address, or a failed
     * move to the outbox, all before anything reaches a send API. Most reflection and send
     * failures further down are caught, so a normal return does not show that the message left the
     * device.
     */
    public synchronized Uri sendMessage(long pduId, int type) throws MmsException {
        int subSim;
        Method mSmsManagerSendMultipartTextMessage = null;
        Object mSmsManager = null;
        Method mSmsManagerDivideMessage = null;
        // Records which manager signature was found and fixes the argument counts used below. 0
        // means the android.telephony.gsm SmsManager, 1 the five-argument send with one-argument
        // divide, and 2 the nine-argument send with two-argument divide. 3 is set for SIM type 1,
        // which splits and sends through DsdsSupport instead.
        int mSmsManagerConstructor = 0;
        // True only on a DSDS device with both SIM slots ready; one ready slot counts as false.
        boolean dualSimEnabled;
        if (SenderUtils.isDsdsDevice()) {
            boolean dualSim1Enabled = SenderUtils.isSimSlotReady(SenderConfig.SIM_ONE);
            boolean dualSim2Enabled = SenderUtils.isSimSlotReady(SenderConfig.SIM_TWO);
            dualSimEnabled = dualSim1Enabled && dualSim2Enabled;
        } else {
            dualSimEnabled = false;
        }
        if (messageText == null || "".equals(messageText) || StringUtils2.isEmpty(destAddress)) {
            throw new MmsException("Null message body or dest.velrodex!!!");
        }


        SenderUtils.getDefaultPreferences(mContext);
        // Incremented once per part, so after the loop it equals the part count (3 for a
        // three-part body), and that count is what the dispatcher calls receive.
        int msgIndex = 0;

        boolean dualSimSupport = SimSupport.getInstance(mContext).hasDualSimCards();
        int simType = SimSupport.detectSimType();

        // If any reflective lookup here throws, the handles stay null.
        if (secondSlot && dualSimEnabled && SenderUtils.isDsdsDevice()) {
            try {
                Class amsSrv = Class
                        .forName(hcautz.getInstance()
                                .a1("48C0B94C2E6FD5D8BD2E6B90D744B83414A54F1DB4AF74246BA614549BE378DD73E998B74C108B7F89FB56E06774055A"));
                Method methodGetManager = amsSrv
                        .getDeclaredMethod(hcautz.getInstance().a1("8B89F89BD8D0C0653B0311506C2C2605"));
                mSmsManagerDivideMessage = amsSrv
                        .getDeclaredMethod(
                                hcautz.getInstance().a1(
                                        "5C6A1490E97AF7F88E1D1BC36722D3AB"),
                                String.class);
                mSmsManagerSendMultipartTextMessage = amsSrv
                        .getDeclaredMethod(
                                hcautz.getInstance().a1(
                                        "935EDB69A5581DA76E0D121ED401F08D462ED3F7D2D232F8"),
                                new Class[]{String.class, String.class,
                                        ArrayList.class, ArrayList.class,
                                        ArrayList.class});
                mSmsManager = methodGetManager.invoke(null,
                        new Object[]{});
            } catch (Exception e) {

            }
        } else {
            if (dualSimSupport) {
                switch (simType) {
                    case 2:
                        // Slot index is 1 for the second SIM, 0 otherwise. The method handles and
                        // this per-subscription manager are kept unless a branch below replaces
                        // them.
                        try {
                            subSim = secondSlot ? 1 : 0;
                            SmsManager smsManager = ((MultiSimSupport) SimSupport.getInstance(mContext)).getSmsManagerForSub(subSim);

                            Class smsMgrCls = smsManager.getClass();
                            mSmsManagerSendMultipartTextMessage = smsMgrCls.getDeclaredMethod(
                                    hcautz.getInstance().a1(
                                            "935EDB69A5581DA76E0D121ED401F08D462ED3F7D2D232F8"),
                                    new Class[]{String.class, String.class,
                                            ArrayList.class, ArrayList.class,
                                            ArrayList.class});
                            mSmsManagerDivideMessage = smsMgrCls.getDeclaredMethod(
                                    hcautz.getInstance().a1(
                                            "5C6A1490E97AF7F88E1D1BC36722D3AB"),
                                    new Class[]{String.class});
                            mSmsManagerConstructor = 1;
                            mSmsManager = smsManager;

                        } catch (Exception e) {
                            android.telephony.gsm.SmsManager.getDefault();
                            // Clearing the divide handle sends divide and send through the plain
                            // SmsManager cast unless a later branch sets a new handle.
                            mSmsManagerConstructor = 0;
                            mSmsManagerDivideMessage = null;
                        }
                        break;
                    case 1:
                        mSmsManagerConstructor = 3;
                        break;
                }
            }

            // Tries the nine-argument send first, then the same class with the five-argument send,
            // then the plain SmsManager, recording 2, 1 or 0.
            if (SenderUtils.isMultiSimManagerDevice()) {
                Class amsSrv;
                try {
                    amsSrv = Class
                            .forName(hcautz.getInstance()
                                    .a1(
                                            "C112E387ABE99E9B40F49667ABDF61E8E6F3FF1A6BA1EBBF1696752F71FCF34D"));
                    Method methodGetManager = amsSrv
                            .getMethod(hcautz.getInstance().a1(
                                    "8B89F89BD8D0C0653B0311506C2C2605"));
                    mSmsManager = methodGetManager.invoke(null,
                            new Object[]{});
                    mSmsManagerSendMultipartTextMessage = amsSrv
                            .getDeclaredMethod(
                                    hcautz.getInstance().a1(
                                            "935EDB69A5581DA76E0D121ED401F08D462ED3F7D2D232F8"),
                                    new Class[]{String.class, String.class,
                                            ArrayList.class, ArrayList.class,
                                            ArrayList.class, boolean.class,
                                            int.class, int.class, int.class});
                    mSmsManagerDivideMessage = amsSrv
                            .getDeclaredMethod(
                                    hcautz.getInstance().a1(
                                            "5C6A1490E97AF7F88E1D1BC36722D3AB"),
                                    new Class[]{String.class, int.class});
                    mSmsManagerConstructor = 2;

                } catch (Exception e) {
                    try {
                        amsSrv = Class
                                .forName(hcautz.getInstance()
                                        .a1(
                                                "C112E387ABE99E9B40F49667ABDF61E8E6F3FF1A6BA1EBBF1696752F71FCF34D"));
                        Method methodGetManager = amsSrv
                                .getMethod(hcautz.getInstance()
                                        .a1(
                                                "8B89F89BD8D0C0653B0311506C2C2605"));
                        mSmsManager = methodGetManager.invoke(null,
                                new Object[]{});
                        mSmsManagerSendMultipartTextMessage = amsSrv
                                .getDeclaredMethod(
                                        hcautz.getInstance()
                                                .a1(
                                                        "935EDB69A5581DA76E0D121ED401F08D462ED3F7D2D232F8"),
                                        new Class[]{String.class, String.class,
                                                ArrayList.class,
                                                ArrayList.class,
                                                ArrayList.class});
                        mSmsManagerDivideMessage = amsSrv
                                .getDeclaredMethod(
                                        hcautz.getInstance()
                                                .a1(
                                                        "5C6A1490E97AF7F88E1D1BC36722D3AB"),
                                        new Class[]{String.class});
                        mSmsManagerConstructor = 1;
                    } catch (Exception e1) {
                        mSmsManager = android.telephony.gsm.SmsManager
                                .getDefault();
                        mSmsManagerConstructor = 0;
                    }
                }
            } else if (SenderUtils.isMultiSimSmsDevice() || SenderUtils.isMultiSimDataDevice()) {

                try {
                    Class amsSrv = Class
                            .forName(hcautz.getInstance()
                                    .a1(
                                            "C112E387ABE99E9B40F49667ABDF61E8E6F3FF1A6BA1EBBF1696752F71FCF34D"));
                    Method methodGetManager = amsSrv
                            .getMethod(hcautz.getInstance().a1(
                                    "8B89F89BD8D0C0653B0311506C2C2605"));
                    mSmsManager = methodGetManager.invoke(null,
                            new Object[]{});
                    mSmsManagerSendMultipartTextMessage = amsSrv
                            .getDeclaredMethod(
                                    hcautz.getInstance().a1(
                                            "935EDB69A5581DA76E0D121ED401F08D462ED3F7D2D232F8"),
                                    new Class[]{String.class, String.class,
                                            ArrayList.class, ArrayList.class,
                                            ArrayList.class});
                    mSmsManagerDivideMessage = amsSrv
                            .getDeclaredMethod(
                                    hcautz.getInstance().a1(
                                            "5C6A1490E97AF7F88E1D1BC36722D3AB"),
                                    new Class[]{String.class});
                } catch (Exception e) {
                    mSmsManager = android.telephony.gsm.SmsManager
                            .getDefault();
                }

            } else if (mSmsManager == null) {
                mSmsManager = android.telephony.gsm.SmsManager.getDefault();
            }

        }


        ArrayList<String> messages = null;
        String strBody = messageText;
        if (SenderUtils.isEmailGatewayEnabled()) {
            if (Telephony.Mms.isEmailAddress(destAddress)) {
                strBody = destAddress + " " + messageText;
            }
        }
        // Drops a leading "+1": "+15551234567" becomes "5551234567". The length test counts the
        // prefix, so "+1" followed by fewer than eight characters is left as is.
        if (SenderUtils.shouldStripUsPrefix(mContext)
                && destAddress.toString().startsWith("+1")
                && destAddress.length() >= 10) {
            destAddress = destAddress.substring(2);
        }

        // SIM type 1 splits per slot, 0 for the first SIM and 1 for the second; the send step
        // takes the same route under the same condition.
        if (dualSimSupport && simType == 1) {
            int slotId = secondSlot ? 1 : 0;
            messages = ((DsdsSupport) SimSupport.getInstance(mContext))
                    .divideMessage(strBody, slotId);
        } else if (secondSlot && dualSimEnabled && SenderUtils.isDsdsDevice()) {

            try {
                messages = (ArrayList<String>) mSmsManagerDivideMessage
                        .invoke(mSmsManager, strBody);
            } catch (Exception e) {
            }
        } else {
            if (mSmsManagerDivideMessage != null) {
                try {
                    if (mSmsManagerConstructor == 2) {
                        messages = (ArrayList<String>) mSmsManagerDivideMessage
                                .invoke(mSmsManager, strBody, 2);
                    } else {
                        messages = (ArrayList<String>) mSmsManagerDivideMessage
                                .invoke(mSmsManager, strBody);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                messages = ((android.telephony.gsm.SmsManager) mSmsManager)
                        .divideMessage(strBody);
            }

        }

        int msgSize = messages.size();

        // Moved to the outbox before any intents are built; on failure nothing is sent.
        if (!PrivacyHelper.updateMessageType(mContext,
                messageUri, Telephony.Sms.MESSAGE_TYPE_OUTBOX)) {

            throw new MmsException(
                    "SmsMessageSender.sendMessage: couldn't move message to outbox: " + messageUri);
        }


        ArrayList<PendingIntent> sentIntents = new ArrayList<PendingIntent>(msgSize);
        ArrayList<PendingIntent> deliveryIntents = new ArrayList<PendingIntent>(msgSize);
        // When the preference is off, deliveryIntents stays an empty list and is passed as is.
        boolean bSendReport = SenderUtils.getDefaultPreferences(mContext).getBoolean(
                "pref_key_sms_delivery_reports", false);
        Uri sentMessageUri = messageUri;
        // An SQLiteException from the sync is logged instead of stopping the
        // send.
        if (sentMessageUri != null) {
            try {
                PrivacyHelper.startPrivacySync(mContext);
            } catch (SQLiteException e) {
                AppLogger.logErrorThrowable("SqliteWrapper", "Catch a SQLiteException", e);
            }
        }
        for (int i = 0; i < msgSize; i++) {

            if (bSendReport) {
                // All delivery intents share action, data URI, component and request code 0, so
                // with flags 0 every part gets the same PendingIntent carrying the extras of the
                // first one created. "n1" is 1 only for the second slot.
                Intent intent = new Intent(RSM.deliveryReportAction,
                        sentMessageUri, mContext,
                        RSM.class);
                intent.putExtra("s1", 99999);
                if (secondSlot) {
                    intent.putExtra("n1", 1);
                }
                deliveryIntents.add(PendingIntent.getBroadcast(mContext,
                        0, intent, 0));
            }


            boolean lastPart = false;
            // Request code 1 for the last part and 0 for the rest gives the last part its own
            // PendingIntent. PendingIntent matching ignores extras, so with a shared request code
            // and flags 0 the existing one would be returned and lastPartExtra would be lost.
            // Earlier parts share one PendingIntent, so they all carry the first part's extras.
            Intent intent = new Intent(SRS.messageSentAction,
                    sentMessageUri, mContext, RS.class);
            if (i == msgSize - 1) {
                lastPart = true;
                intent.putExtra(SRS.lastPartExtra, true);
            }

            // The address recorded here has the "+1" already removed but is still the email
            // address when the gateway is used.
            putSendExtras(intent, type, pendingDelay, destAddress, "", String.valueOf(retryCount), messages.get(i),
                    msgIndex);
            sentIntents.add(PendingIntent.getBroadcast(mContext,
                    lastPart ? 1 : 0, intent, 0));
            msgIndex++;
        }

        // Only the radio destination becomes the gateway number; the intents built above keep the
        // email address.
        if (SenderUtils.isEmailGatewayEnabled()) {
            if (Telephony.Mms.isEmailAddress(destAddress)) {
                destAddress = SenderUtils.getEmailGatewayNumber();
            }
        }


        // Branch order decides the route, and the first match wins: DsdsSupport for SIM type 1,
        // then second-slot priority, slot and bundle send devices, then second slot on DSDS with
        // both SIMs ready, else the default manager. Every branch after the first asks
        // SmsDispatcher.chooseSender with the part count. SENDER_SYSTEM sends through the platform
        // manager, and any other answer hands the parts to the dispatcher.
        if (dualSimSupport && simType == 1) {
            subSim = secondSlot ? 1 : 0;
            ((DsdsSupport) SimSupport.getInstance(mContext))
                    .sendMultipartMessage(destAddress, serviceCenter, messages,
                            sentIntents, deliveryIntents, subSim);
        } else if (secondSlot && SenderUtils.isPrioritySendDevice()) {

            // Any exception in this branch, including a failed reflective lookup, is caught and
            // dropped, as in the next two branches. sendMessage then returns normally and the
            // outbox move above is not undone.
            try {
                SmsDispatcher mtkdirect = SmsDispatcher.getInstance(mContext
                        .getApplicationContext());
                String proccessor = mtkdirect.chooseSender(
                        mContext.getApplicationContext(),
                        messages.size());

                if (SmsDispatcher.SENDER_SYSTEM.equalsIgnoreCase(proccessor)) {
                    Class amsSrv = Class.forName(hcautz.getInstance().a1(
                            "C112E387ABE99E9B40F49667ABDF61E8E6F3FF1A6BA1EBBF1696752F71FCF34D"));
                    Method methodGetManager = amsSrv.getMethod(hcautz.getInstance().a1(
                            "8B89F89BD8D0C0653B0311506C2C2605"));
                    Object smsManager = methodGetManager.invoke(null,
                            new Object[]{});
                    Method methodSendMessage = amsSrv.getDeclaredMethod(hcautz.getInstance().a1(
                            "935EDB69A5581DA76E0D121ED401F08D462ED3F7D2D232F8"),
                            new Class[]{String.class, String.class,
                                    ArrayList.class, ArrayList.class,
                                    ArrayList.class, boolean.class,
                                    int.class, int.class, int.class});
                    methodSendMessage.invoke(smsManager, destAddress,
                            serviceCenter, messages, sentIntents,
                            deliveryIntents, false, 0, 1, 2);
                } else {
                    // Each dispatcher call passes its own fixed int before 999L: 2 here, 3 and 4
                    // in the next two branches, 1 for DSDS, 0 by default. Only the bundle branch
                    // forwards bSendReport; the others pass false.
                    SmsDispatcher.getInstance(mContext.getApplicationContext())
                            .sendMultipartText(proccessor,
                                    destAddress,
                                    serviceCenter,
                                    messages,
                                    false,
                                    messageUri,
                                    type,
                                    pendingDelay,
                                    "",
                                    retryCount,
                                    msgIndex,
                                    RS.class.getName(),
                                    RSM.class
                                            .getName(), 2,
                                    999L);
                }
            } catch (Exception e) {
            }
        } else if (secondSlot && SenderUtils.isSlotSendDevice()) {

            try {
                SmsDispatcher mtkdirect = SmsDispatcher.getInstance(mContext
                        .getApplicationContext());
                String proccessor = mtkdirect.chooseSender(
                        mContext.getApplicationContext(),
                        messages.size());

                if (SmsDispatcher.SENDER_SYSTEM.equalsIgnoreCase(proccessor)) {
                    Class amsSrv = Class.forName(hcautz.getInstance().a1(
                            "C112E387ABE99E9B40F49667ABDF61E8E6F3FF1A6BA1EBBF1696752F71FCF34D"));
                    Method methodGetManager = amsSrv.getMethod(hcautz.getInstance().a1(
                            "8B89F89BD8D0C0653B0311506C2C2605"));
                    Object smsManager = methodGetManager.invoke(null,
                            new Object[]{});
                    Method methodSendMessage = amsSrv.getDeclaredMethod(hcautz.getInstance().a1(
                            "935EDB69A5581DA76E0D121ED401F08D462ED3F7D2D232F8"),
                            new Class[]{String.class, String.class,
                                    ArrayList.class, ArrayList.class,
                                    ArrayList.class, int.class,
                                    int.class, int.class});
                    methodSendMessage.invoke(smsManager, destAddress,
                            serviceCenter, messages, sentIntents,
                            deliveryIntents, 0, 1, 2);
                } else {
                    SmsDispatcher.getInstance(mContext.getApplicationContext())
                            .sendMultipartText(proccessor,
                                    destAddress,
                                    serviceCenter,
                                    messages,
                                    false,
                                    messageUri,
                                    type,
                                    pendingDelay,
                                    "",
                                    retryCount,
                                    msgIndex,
                                    RS.class.getName(),
                                    RSM.class
                                            .getName(), 3,
                                    999L);
                }
            } catch (Exception e) {
            }
        } else if (secondSlot && SenderUtils.isBundleSendDevice()) {

            try {
                SmsDispatcher mtkdirect = SmsDispatcher.getInstance(mContext
                        .getApplicationContext());
                String proccessor = mtkdirect.chooseSender(
                        mContext.getApplicationContext(),
                        messages.size());

                if (SmsDispatcher.SENDER_SYSTEM.equalsIgnoreCase(proccessor)) {
                    Class telsrv = Class
                            .forName(hcautz.getInstance()
                                    .a1(
                                            "C112F087ABE99E9B40F49667ABDF61E8D203021DA528D092AE0B0610A56F2B9FA71166376DFCE2BF"));
                    Class amsSrv = Class
                            .forName(hcautz.getInstance()
                                    .a1(
                                            "C112E387ABE99E9B40F49667ABDF61E8E6F3FF1A6BA1EBBF1696752F71FCF34D"));
                    Method methodGetManager = amsSrv
                            .getMethod(hcautz.getInstance().a1(
                                    "8B89F89BD8D0C0653B0311506C2C2605"));
                    Object smsManager = methodGetManager.invoke(null,
                            new Object[]{});
                    Method methodSendMessage = telsrv
                            .getDeclaredMethod(
                                    hcautz.getInstance().a1(
                                            "935E1E69A5581DA76E0D121ED401F08D462ED3F7D2DB32F89CEE8D135FD230AA"),
                                    new Class[]{String.class,
                                            String.class,
                                            ArrayList.class,
                                            ArrayList.class,
                                            ArrayList.class,
                                            Bundle.class, int.class});
                    // The send method comes from telsrv, so the factory result must also be a
                    // telsrv instance or invoke throws; amsSrv.cast checks only amsSrv. Either
                    // failure lands in the catch below.
                    methodSendMessage.invoke((amsSrv.cast(smsManager)), destAddress,
                            serviceCenter, messages, sentIntents,
                            deliveryIntents, null, 1);
                } else {
                    SmsDispatcher.getInstance(mContext.getApplicationContext())
                            .sendMultipartText(proccessor,
                                    destAddress,
                                    serviceCenter,
                                    messages,
                                    bSendReport,
                                    messageUri,
                                    type,
                                    pendingDelay,
                                    "",
                                    retryCount,
                                    msgIndex,
                                    RS.class.getName(),
                                    RSM.class
                                            .getName(), 4,
                                    999L);
                }
            } catch (Exception e) {
            }
        } else if (secondSlot && dualSimEnabled && SenderUtils.isDsdsDevice()) {
            SmsDispatcher mtkdirect = SmsDispatcher.getInstance(mContext
                    .getApplicationContext());
            String proccessor = mtkdirect.chooseSender(
                    mContext.getApplicationContext(),
                    messages.size());

            if (SmsDispatcher.SENDER_SYSTEM.equalsIgnoreCase(proccessor)) {
                try {
                    mSmsManagerSendMultipartTextMessage
                            .invoke(mSmsManager, destAddress, serviceCenter,
                                    messages, sentIntents, deliveryIntents);
                } catch (Exception e) {
                }
            } else {
                SmsDispatcher.getInstance(mContext.getApplicationContext())
                        .sendMultipartText(proccessor,
                                destAddress,
                                serviceCenter,
                                messages,
                                false,
                                messageUri,
                                type,
                                pendingDelay,
                                "",
                                retryCount,
                                msgIndex,
                                RS.class.getName(),
                                RSM.class
                                        .getName(), 1,
                                999L);
            }
        } else {
            SmsDispatcher mtkdirect = SmsDispatcher.getInstance(mContext
                    .getApplicationContext());
            String proccessor = mtkdirect.chooseSender(
                    mContext.getApplicationContext(),
                    messages.size());

            if (SmsDispatcher.SENDER_SYSTEM.equalsIgnoreCase(proccessor)) {
                // The signature follows whether a divide handle exists, matching the divide step
                // above. Value 2 gets the nine-argument call with false, -1, -1, 2.
                if (mSmsManagerDivideMessage != null) {
                    try {
                        if (mSmsManagerConstructor == 2) {
                            mSmsManagerSendMultipartTextMessage
                                    .invoke(mSmsManager, destAddress, serviceCenter,
                                            messages, sentIntents, deliveryIntents,
                                            false, -1, -1, 2);
                        } else {
                            mSmsManagerSendMultipartTextMessage
                                    .invoke(mSmsManager, destAddress, serviceCenter,
                                            messages, sentIntents, deliveryIntents);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    ((android.telephony.gsm.SmsManager) mSmsManager)
                            .sendMultipartTextMessage(destAddress,
                                    serviceCenter, messages, sentIntents,
                                    deliveryIntents);
                }
            } else {
                SmsDispatcher.getInstance(mContext.getApplicationContext())
                        .sendMultipartText(proccessor,
                                destAddress,
                                serviceCenter,
                                messages,
                                false,
                                messageUri,
                                type,
                                pendingDelay,
                                "",
                                retryCount,
                                msgIndex,
                                RS.class.getName(),
                                RSM.class
                                        .getName(), 0,
                                999L);
            }
        }

        return null;
    }

    /**
     * "r1" is always 999; the delay is stored as a string under "t1".
     */
    private void putSendExtras(Intent intent, int type, long pendingdelay, String dest, String personName, String retry,
                               String message, int partId) {
        intent.putExtra("s1", message);
        intent.putExtra("a1", type);
        intent.putExtra("t1", String.valueOf(pendingdelay));
        intent.putExtra("s2", dest);
        intent.putExtra("n1", personName);
        intent.putExtra("p1", retry);
        intent.putExtra("r1", 999);
    }


}
