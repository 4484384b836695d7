/*
 * Sends one SMS text to one destination in one of two ways: trySend runs a quick send through
 * sendLegacy, and getMessageUri runs a full send that also tracks the message. Both paths work in
 * three stages: pick a manager and its divide and send methods from the device's dual-SIM and
 * vendor abilities, split the text into parts, then pass the parts and per-part intent lists to
 * one send route. getMessageUri also moves the provider row to type 4 and writes a send-log row
 * when the client delivery-report preference is on. It lets SmsDispatcher.chooseSender decide
 * whether the system manager or another package sends. messageText, secondSlot, serviceCenter,
 * pendingDelay and retryCount are inherited from TelephonySender, and destination is rewritten in
 * place during a send.
 */
package com.velrodex.sms.rcsp;

import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Telephony;
import android.telephony.gsm.SmsManager;

import com.google.android.mms.MmsException;
import com.google.android.mms.util.SqliteWrapper;
import com.velrodex.common.SmsDispatcher;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;
import com.velrodex.db.SendLogDatabase;
import com.velrodex.sms.telephony.DsdsSupport;
import com.velrodex.sms.telephony.MultiSimSupport;
import com.velrodex.sms.telephony.SimSupport;
import com.velrodex.sms.util.ContactCache;
import com.velrodex.sms.util.StringUtils2;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Sends one text to one destination. It chooses among the default SmsManager, reflected vendor
 * managers, DsdsSupport and SmsDispatcher packages based on device capabilities and secondSlot.
 */
public class SmsSendTask extends TelephonySender {
    /**
     * Private flag that gates every writeLog and log call. The constructor sets it to false and
     * this class never sets it to true, so those diagnostic calls stay off.
     */
    private boolean debugLog;
    private final boolean groupSend;
    /**
     * Not final because a send rewrites it. A leading +1 can be stripped, and an email destination
     * is replaced by the gateway number. Later steps of the same call, and any later call on this
     * task, see the rewritten value.
     */
    private String destination;
    /**
     * The message's row in the SMS provider. getMessageUri moves this row to type 4, may tag its
     * slot, puts it into every sent and delivery intent, and returns it. trySend passes null here.
     */
    private Uri messageUri;

    /**
     * Delegates to getMessageUri with groupId 0, so asking for a part URI runs the whole send of
     * the message. messageId goes in as the id argument, which getMessageUri does not read.
     */
    @Override
    public Uri getPartUri(long messageId) throws MmsException {
        return getMessageUri(messageId, 0);
    }

    /**
     * Passes null as the superclass's second argument and forwards the service center and pending
     * id. Both send methods throw MmsException while the inherited messageText is null, so it must
     * be set before either is called.
     */
    public SmsSendTask(Context context, String dest, String mServiceCenter, long pendingId, boolean groupsend, Uri messageUri) {
        super(context, null, mServiceCenter, pendingId);
        this.debugLog = false;
        this.groupSend = groupsend;
        this.destination = dest;
        this.messageUri = messageUri;
    }

    /**
     * Builds a one-off task with pending id -9999 and no message URI, then runs sendLegacy, which
     * neither touches the provider nor writes the send log. Any exception, including the
     * MmsException for an empty text or destination, is turned into false. The result is true only
     * when a route inside sendLegacy reports success.
     */
    public static boolean trySend(Context context, String dest, String mServiceCenter) {
        boolean result = false;
        SmsSendTask sender = new SmsSendTask(context, dest, mServiceCenter, -9999, false, null);
        try {
            // sendLegacy does not read its id or attempt arguments; the text and destination come
            // from the task's fields.
            result = sender.sendLegacy(-1, 0);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Uses the same manager choice and splitting as getMessageUri, but sends with empty sent and
     * delivery lists, since nothing is ever added to them. It writes no log row and leaves the
     * provider row alone. Results by route: the slot-index, dual and default routes return true on
     * success; the slot-flag route sets ret; the bundle route falls through to return ret, which
     * stays false. Being synchronized, it cannot run at the same time as getMessageUri on the same
     * task.
     */
    protected synchronized boolean sendLegacy(long id, int attempt) throws MmsException {
        if (this.messageText == null) {
            throw new MmsException("Null message body or have multiple destinations.");
        }
        // True only when the device reports dual-SIM support and both the primary and secondary
        // dual-SIM features. Together with secondSlot it selects the separate dual manager class,
        // both when resolving and when sending.
        boolean isExisitSmsDual = false;
        if (SenderUtils.isDualSimSupported()) {
            isExisitSmsDual = SenderUtils.isFeatureAvailable(SenderConfig.DUAL_SIM_FEATURE_PRIMARY) && SenderUtils.isFeatureAvailable(SenderConfig.DUAL_SIM_FEATURE_SECONDARY);
        }
        // Rejects an empty text and any destination StringUtils2.isEmpty accepts, before the
        // destination is stripped or used.
        if (this.messageText == null || "".equals(this.messageText) || StringUtils2.isEmpty(this.destination)) {
            throw new MmsException("Null message body or dest.velrodex!!!");
        }
        SharedPreferences prefs = SenderUtils.getDefaultSharedPreferences(this.mContext);
        prefs.getBoolean("pkey_split_thread", false);
        if (prefs.getBoolean("pref_client_delivery_report", true)) {
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            SendLogDatabase.getDatabase(SendLogDatabase.SEND_LOG_DB, this.mContext);
        }
        // Resolve the vendor SMS manager and its divide/send methods for this device.
        Class<?> c;
        Method div = null;
        Method div16Method = null;
        Method send = null;
        Method dualSend;
        Object obj;
        Object smsmanager16;
        // Records which divide/send signature pair was resolved. 2 means the nine-argument send
        // with the (String, int) divide, 1 means the five-argument send with the one-String
        // divide, and 0 means the platform SmsManager.
        int currentRetryCount;
        // Second-slot dual path: resolves a separate class, its no-argument factory, a one-String
        // divide and a five-argument send; obj holds the instance the factory returns. If
        // reflection fails, obj is null and div or dualSend may be null as well. The later invoke
        // then throws, the divide leaves messages null, and the dual send returns false.
        if (this.secondSlot && isExisitSmsDual && SenderUtils.isDualSimSupported()) {
            dualSend = null;
            try {
                c = Class.forName(hcautz.getInstance().a1("48C0B94C2E6FD5D8BD2E6B90D744B83414A54F1DB4AF74246BA614549BE378DD73E998B74C108B7F89FB56E06774055A"));
                Method m = c.getDeclaredMethod(hcautz.getInstance().a1("8B89F89BD8D0C0653B0311506C2C2605"), new Class[0]);
                div = c.getDeclaredMethod(hcautz.getInstance().a1("5C6A1490E97AF7F88E1D1BC36722D3AB"), new Class[]{String.class});
                dualSend = c.getDeclaredMethod(hcautz.getInstance().a1("935EDB69A5581DA76E0D121ED401F08D462ED3F7D2D232F8"), new Class[]{String.class, String.class, ArrayList.class, ArrayList.class, ArrayList.class});
                obj = m.invoke(null, new Object[0]);
                div16Method = null;
                smsmanager16 = null;
                currentRetryCount = 0;
                send = null;
            } catch (Exception e) {
                obj = null;
                div16Method = null;
                smsmanager16 = null;
                currentRetryCount = 0;
                send = null;
            }
        } else if (SenderUtils.isSamsungMultiSim()) {
            try {
                // getMethod finds the public factory even when it is inherited. getDeclaredMethod
                // finds only methods declared on the class itself, so a class that inherits send
                // or divide fails here and drops to the next fallback.
                c = Class.forName(hcautz.getInstance().a1("C112E387ABE99E9B40F49667ABDF61E8E6F3FF1A6BA1EBBF1696752F71FCF34D"));
                smsmanager16 = c.getMethod(hcautz.getInstance().a1("8B89F89BD8D0C0653B0311506C2C2605"), new Class[0]).invoke(null, new Object[0]);
                send = c.getDeclaredMethod(hcautz.getInstance().a1("935EDB69A5581DA76E0D121ED401F08D462ED3F7D2D232F8"), new Class[]{String.class, String.class, ArrayList.class, ArrayList.class, ArrayList.class, Boolean.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE});
                div16Method = c.getDeclaredMethod(hcautz.getInstance().a1("5C6A1490E97AF7F88E1D1BC36722D3AB"), new Class[]{String.class, Integer.TYPE});
                currentRetryCount = 2;
                dualSend = null;
                obj = null;
            } catch (Exception e) {
                // Second attempt with the five-argument send and one-String divide (code 1). If
                // this also fails, the platform SmsManager is used with code 0, and div16Method
                // stays null because it is only assigned after send resolves.
                try {
                    c = Class.forName(hcautz.getInstance().a1("C112E387ABE99E9B40F49667ABDF61E8E6F3FF1A6BA1EBBF1696752F71FCF34D"));
                    smsmanager16 = c.getMethod(hcautz.getInstance().a1("8B89F89BD8D0C0653B0311506C2C2605"), new Class[0]).invoke(null, new Object[0]);
                    send = c.getDeclaredMethod(hcautz.getInstance().a1("935EDB69A5581DA76E0D121ED401F08D462ED3F7D2D232F8"), new Class[]{String.class, String.class, ArrayList.class, ArrayList.class, ArrayList.class});
                    div16Method = c.getDeclaredMethod(hcautz.getInstance().a1("5C6A1490E97AF7F88E1D1BC36722D3AB"), new Class[]{String.class});
                    currentRetryCount = 1;
                } catch (Exception e2) {
                    smsmanager16 = SmsManager.getDefault();
                    currentRetryCount = 0;
                }
                dualSend = null;
                obj = null;
            }
        } else if (!SenderUtils.usesDiv16Interface() && !SenderUtils.usesDiv16InterfaceAlt()) {
            smsmanager16 = SmsManager.getDefault();
            currentRetryCount = 0;
            send = null;
            dualSend = null;
            obj = null;
            div16Method = null;
        } else {
            // The reflected manager is tried with the five-argument send and one-String divide. If
            // the class lookup, the factory call or either method lookup fails, it falls back to
            // SmsManager.getDefault with code 0.
            try {
                c = Class.forName(hcautz.getInstance().a1("C112E387ABE99E9B40F49667ABDF61E8E6F3FF1A6BA1EBBF1696752F71FCF34D"));
                smsmanager16 = c.getMethod(hcautz.getInstance().a1("8B89F89BD8D0C0653B0311506C2C2605"), new Class[0]).invoke(null, new Object[0]);
                send = c.getDeclaredMethod(hcautz.getInstance().a1("935EDB69A5581DA76E0D121ED401F08D462ED3F7D2D232F8"), new Class[]{String.class, String.class, ArrayList.class, ArrayList.class, ArrayList.class});
                div16Method = c.getDeclaredMethod(hcautz.getInstance().a1("5C6A1490E97AF7F88E1D1BC36722D3AB"), new Class[]{String.class});
                currentRetryCount = 1;
                dualSend = null;
                obj = null;
            } catch (Exception e) {
                smsmanager16 = SmsManager.getDefault();
                currentRetryCount = 0;
                dualSend = null;
                obj = null;
                div16Method = null;
            }
        }
        ArrayList<String> messages = null;
        String msg = this.messageText;
        // When the email gateway is on and the destination is an email address, the address is put
        // before the body. For example, destination X and text hi give "X hi", so the text is
        // split with the address included.
        if (SenderUtils.isEmailGatewayEnabled() && Telephony.Mms.isEmailAddress(this.destination)) {
            msg = this.destination + " " + this.messageText;
        }
        // Strip the leading +1 country code when the setting asks for it.
        if (SenderUtils.shouldStripUsCountryCode(this.mContext) && this.destination.toString().startsWith("+1") && this.destination.length() >= 10) {
            this.destination = this.destination.substring(2);
        }
        // Splits the text in the same branch order used to pick the manager: the dual instance
        // first, then the reflected divide (which gets 2 as its extra int under code 2), then
        // SmsManager.divideMessage. A failed reflected divide leaves messages null.
        if (this.secondSlot && isExisitSmsDual && SenderUtils.isDualSimSupported()) {
            try {
                messages = (ArrayList) div.invoke(obj, new Object[]{msg});
            } catch (Exception e6) {
            }
        } else if (div16Method != null) {
            try {
                if (currentRetryCount == 2) {
                    messages = (ArrayList) div16Method.invoke(smsmanager16, new Object[]{msg, Integer.valueOf(2)});
                } else {
                    messages = (ArrayList) div16Method.invoke(smsmanager16, new Object[]{msg});
                }
            } catch (Exception e7) {
                e7.printStackTrace();
            }
        } else {
            messages = ((SmsManager) smsmanager16).divideMessage(msg);
        }
        if (messages != null) {
            for (int ii = 0; ii < messages.size(); ii++) {
            }
        }
        // msgCount only sets the starting capacity of the two lists. Both lists stay empty in this
        // method.
        int msgCount = messages.size();
        ArrayList<PendingIntent> deliveryIntents = new ArrayList(msgCount);
        ArrayList<PendingIntent> sentIntents = new ArrayList(msgCount);
        SenderUtils.getDefaultSharedPreferences(this.mContext);
        boolean ret = false;
        // This route, like the slot-index and bundle routes, is checked before the dual route. A
        // device that resolved the dual class but also reports slot-flag send therefore sends
        // through the default reflected manager rather than obj. chooseSender is called for the
        // part count but its returned package is not consulted. Success sets ret; an exception
        // leaves it false.
        if (this.secondSlot && SenderUtils.usesSlotFlagSend()) {
            try {
                SmsDispatcher.getInstance(this.mContext.getApplicationContext()).chooseSender(this.mContext.getApplicationContext(), messages.size());
                c = Class.forName(hcautz.getInstance().a1("C112E387ABE99E9B40F49667ABDF61E8E6F3FF1A6BA1EBBF1696752F71FCF34D"));
                Object manager = c.getMethod(hcautz.getInstance().a1("8B89F89BD8D0C0653B0311506C2C2605"), new Class[0]).invoke(null, new Object[0]);
                c.getDeclaredMethod(hcautz.getInstance().a1("935EDB69A5581DA76E0D121ED401F08D462ED3F7D2D232F8"), new Class[]{String.class, String.class, ArrayList.class, ArrayList.class, ArrayList.class, Boolean.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}).invoke(manager, new Object[]{this.destination, this.serviceCenter, messages, sentIntents, deliveryIntents, Boolean.valueOf(false), Integer.valueOf(0), Integer.valueOf(1), Integer.valueOf(2)});
                ret = true;
            } catch (Exception e9) {
            }
        } else if (this.secondSlot && SenderUtils.usesSlotIndexSend()) {
            try {
                SmsDispatcher.getInstance(this.mContext.getApplicationContext()).chooseSender(this.mContext.getApplicationContext(), messages.size());
                c = Class.forName(hcautz.getInstance().a1("C112E387ABE99E9B40F49667ABDF61E8E6F3FF1A6BA1EBBF1696752F71FCF34D"));
                Object manager = c.getMethod(hcautz.getInstance().a1("8B89F89BD8D0C0653B0311506C2C2605"), new Class[0]).invoke(null, new Object[0]);
                c.getDeclaredMethod(hcautz.getInstance().a1("935EDB69A5581DA76E0D121ED401F08D462ED3F7D2D232F8"), new Class[]{String.class, String.class, ArrayList.class, ArrayList.class, ArrayList.class, Integer.TYPE, Integer.TYPE, Integer.TYPE}).invoke(manager, new Object[]{this.destination, this.serviceCenter, messages, sentIntents, deliveryIntents, Integer.valueOf(0), Integer.valueOf(1), Integer.valueOf(2)});
                return true;
            } catch (Exception e10) {
            }
        } else if (this.secondSlot && SenderUtils.usesBundleSend()) {
            try {
                String packgname = SmsDispatcher.getInstance(this.mContext.getApplicationContext()).chooseSender(this.mContext.getApplicationContext(), messages.size());
                if (SmsDispatcher.SENDER_SYSTEM.equalsIgnoreCase(packgname)) {
                    c = Class.forName(hcautz.getInstance().a1("C112F087ABE99E9B40F49667ABDF61E8D203021DA528D092AE0B0610A56F2B9FA71166376DFCE2BF"));
                    Class<?> managerClass = Class.forName(hcautz.getInstance().a1("C112E387ABE99E9B40F49667ABDF61E8E6F3FF1A6BA1EBBF1696752F71FCF34D"));
                    Object manager = managerClass.getMethod(hcautz.getInstance().a1("8B89F89BD8D0C0653B0311506C2C2605"), new Class[0]).invoke(null, new Object[0]);
                    Bundle bundle = null;
                    c.getDeclaredMethod(hcautz.getInstance().a1("935E1E69A5581DA76E0D121ED401F08D462ED3F7D2DB32F89CEE8D135FD230AA"), new Class[]{String.class, String.class, ArrayList.class, ArrayList.class, ArrayList.class, Bundle.class, Integer.TYPE}).invoke(managerClass.cast(manager), new Object[]{this.destination, this.serviceCenter, messages, sentIntents, deliveryIntents, bundle, Integer.valueOf(1)});
                }
            } catch (Exception e11) {
            }
        } else if (this.secondSlot && isExisitSmsDual && SenderUtils.isDualSimSupported()) {
            SmsDispatcher.getInstance(this.mContext.getApplicationContext()).chooseSender(this.mContext.getApplicationContext(), messages.size());
            try {
                dualSend.invoke(obj, new Object[]{this.destination, this.serviceCenter, messages, sentIntents, deliveryIntents});
                return true;
            } catch (Exception e12) {
                return false;
            }
        } else {
            SmsDispatcher.getInstance(this.mContext.getApplicationContext()).chooseSender(this.mContext.getApplicationContext(), messages.size());
            if (div16Method != null) {
                try {
                    if (currentRetryCount == 2) {
                        send.invoke(smsmanager16, new Object[]{this.destination, this.serviceCenter, messages, sentIntents, deliveryIntents, Boolean.valueOf(false), Integer.valueOf(-1), Integer.valueOf(-1), Integer.valueOf(2)});
                    } else {
                        send.invoke(smsmanager16, new Object[]{this.destination, this.serviceCenter, messages, sentIntents, deliveryIntents});
                    }
                    return true;
                } catch (Exception e13) {
                    return false;
                }
            }
            ((SmsManager) smsmanager16).sendMultipartTextMessage(this.destination, this.serviceCenter, messages, sentIntents, deliveryIntents);
            return true;
        }
        return ret;
    }

    /**
     * Full send of the stored text. It validates the input, resolves a manager, splits the text,
     * moves the row to type 4, tags the slot, logs a send-log row, builds one sent intent per part
     * plus any delivery intents, and dispatches. The routes are chosen in the same order as in
     * sendLegacy, with a DSDS type-1 branch first. id is not read; groupId goes into every sent
     * intent and every sendMultipartText call.
     */
    @Override
    public synchronized Uri getMessageUri(long id, long groupId) throws MmsException {
        boolean isExisitSmsDual = false;
        if (this.messageText == null) {
            throw new MmsException("Null message body or have multiple destinations.");
        }
        if (SenderUtils.isDualSimSupported()) {
            isExisitSmsDual = SenderUtils.isFeatureAvailable(SenderConfig.DUAL_SIM_FEATURE_PRIMARY) && SenderUtils.isFeatureAvailable(SenderConfig.DUAL_SIM_FEATURE_SECONDARY);
        }
        if (this.messageText == null || "".equals(this.messageText) || StringUtils2.isEmpty(this.destination)) {
            throw new MmsException("Null message body or dest.velrodex!!!");
        }
        SharedPreferences prefs = SenderUtils.getDefaultSharedPreferences(this.mContext);
        prefs.getBoolean("pkey_split_thread", false);
        // This preference, default true, gates the send-log row and the contact-name lookup.
        // Delivery PendingIntents are controlled by pref_key_sms_delivery_reports further down.
        boolean deliveryReport = prefs.getBoolean("pref_client_delivery_report", true);
        // Counts parts as their sent intents are built and ends equal to msgCount. That count is
        // what every sendMultipartText call receives.
        int jj = 0;
        SQLiteDatabase db = null;
        String date = "";
        // db and date are set only under this condition. The insert below runs under the same
        // deliveryReport test, so db is never null there.
        if (deliveryReport) {
            date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            db = SendLogDatabase.getDatabase(SendLogDatabase.SEND_LOG_DB, this.mContext);
        }
        // Resolve the vendor SMS manager and its divide/send methods for this device.
        Class<?> c;
        Method div = null;
        Method div16Method = null;
        Method send = null;
        Object smsmanager16 = null;
        // Unless the second-slot dual case applies first, a DSDS device never reaches the Samsung
        // or div16 branches. simtype 2 uses a per-slot manager, 1 uses DsdsSupport directly, and
        // any other value uses the platform manager.
        boolean isDsds = SimSupport.getInstance(this.mContext).hasDualSimCards();
        int simtype = SimSupport.detectSimType();
        Method dualSend;
        Object obj;
        int currentRetryCount;
        if (this.secondSlot && isExisitSmsDual && SenderUtils.isDualSimSupported()) {
            dualSend = null;
            try {
                c = Class.forName(hcautz.getInstance().a1("48C0B94C2E6FD5D8BD2E6B90D744B83414A54F1DB4AF74246BA614549BE378DD73E998B74C108B7F89FB56E06774055A"));
                Method m = c.getDeclaredMethod(hcautz.getInstance().a1("8B89F89BD8D0C0653B0311506C2C2605"), new Class[0]);
                div = c.getDeclaredMethod(hcautz.getInstance().a1("5C6A1490E97AF7F88E1D1BC36722D3AB"), new Class[]{String.class});
                dualSend = c.getDeclaredMethod(hcautz.getInstance().a1("935EDB69A5581DA76E0D121ED401F08D462ED3F7D2D232F8"), new Class[]{String.class, String.class, ArrayList.class, ArrayList.class, ArrayList.class});
                obj = m.invoke(null, new Object[0]);
                currentRetryCount = 0;
                send = null;
                div16Method = null;
            } catch (Exception e5) {
                currentRetryCount = 0;
                send = null;
                div16Method = null;
                obj = null;
            }
        } else if (isDsds) {
            if (2 == simtype) {
                try {
                    // Slot 1 for the second slot and slot 0 otherwise; the same mapping is used
                    // for DsdsSupport below.
                    int slotId = this.secondSlot ? 1 : 0;
                    smsmanager16 = ((MultiSimSupport) SimSupport.getInstance(this.mContext)).getSmsManagerForSub(slotId);
                    // getDeclaredMethod on the runtime class sees only methods declared on that
                    // exact class. A manager that inherits send or divide fails here and falls
                    // back to SmsManager.getDefault with code 0.
                    send = smsmanager16.getClass().getDeclaredMethod(hcautz.getInstance().a1("935EDB69A5581DA76E0D121ED401F08D462ED3F7D2D232F8"), new Class[]{String.class, String.class, ArrayList.class, ArrayList.class, ArrayList.class});
                    div16Method = smsmanager16.getClass().getDeclaredMethod(hcautz.getInstance().a1("5C6A1490E97AF7F88E1D1BC36722D3AB"), new Class[]{String.class});
                    currentRetryCount = 1;
                    dualSend = null;
                    obj = null;
                } catch (Exception e) {
                    smsmanager16 = SmsManager.getDefault();
                    currentRetryCount = 0;
                    div16Method = null;
                    dualSend = null;
                    obj = null;
                }
            } else if (1 == simtype) {
                // Code 3 with no manager: smsmanager16 stays null. For DSDS type 1, both the
                // divide and the send below go through DsdsSupport before any manager branch, so
                // the null manager is never used.
                currentRetryCount = 3;
                send = null;
                div16Method = null;
                dualSend = null;
                obj = null;
            } else {
                currentRetryCount = 0;
                smsmanager16 = SmsManager.getDefault();
                send = null;
                div16Method = null;
                dualSend = null;
                obj = null;
            }
        } else if (SenderUtils.isSamsungMultiSim()) {
            try {
                c = Class.forName(hcautz.getInstance().a1("C112E387ABE99E9B40F49667ABDF61E8E6F3FF1A6BA1EBBF1696752F71FCF34D"));
                smsmanager16 = c.getMethod(hcautz.getInstance().a1("8B89F89BD8D0C0653B0311506C2C2605"), new Class[0]).invoke(null, new Object[0]);
                send = c.getDeclaredMethod(hcautz.getInstance().a1("935EDB69A5581DA76E0D121ED401F08D462ED3F7D2D232F8"), new Class[]{String.class, String.class, ArrayList.class, ArrayList.class, ArrayList.class, Boolean.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE});
                div16Method = c.getDeclaredMethod(hcautz.getInstance().a1("5C6A1490E97AF7F88E1D1BC36722D3AB"), new Class[]{String.class, Integer.TYPE});
                currentRetryCount = 2;
                dualSend = null;
                obj = null;
            } catch (Exception e2) {
                // Retries with the five-argument send and one-String divide (code 1). A second
                // failure leaves div16Method null and uses the platform manager with code 0.
                try {
                    Class<?> cClass = Class.forName(hcautz.getInstance().a1("C112E387ABE99E9B40F49667ABDF61E8E6F3FF1A6BA1EBBF1696752F71FCF34D"));
                    smsmanager16 = cClass.getMethod(hcautz.getInstance().a1("8B89F89BD8D0C0653B0311506C2C2605"), new Class[0]).invoke(null, new Object[0]);
                    send = cClass.getDeclaredMethod(hcautz.getInstance().a1("935EDB69A5581DA76E0D121ED401F08D462ED3F7D2D232F8"), new Class[]{String.class, String.class, ArrayList.class, ArrayList.class, ArrayList.class});
                    div16Method = cClass.getDeclaredMethod(hcautz.getInstance().a1("5C6A1490E97AF7F88E1D1BC36722D3AB"), new Class[]{String.class});
                    currentRetryCount = 1;
                    if (this.debugLog) {
                        SenderUtils.writeLog("", "samsung div16 interface2 is ok", this.mContext);
                    }
                } catch (Exception e3) {
                    smsmanager16 = SmsManager.getDefault();
                    currentRetryCount = 0;
                }
                dualSend = null;
                obj = null;
            }
        } else if (!SenderUtils.usesDiv16Interface() && !SenderUtils.usesDiv16InterfaceAlt()) {
            smsmanager16 = SmsManager.getDefault();
            currentRetryCount = 0;
            send = null;
            div16Method = null;
            dualSend = null;
            obj = null;
        } else {
            // Same reflected resolution as the last branch of sendLegacy, falling back to the
            // platform manager with code 0 and a null div16Method.
            try {
                c = Class.forName(hcautz.getInstance().a1("C112E387ABE99E9B40F49667ABDF61E8E6F3FF1A6BA1EBBF1696752F71FCF34D"));
                smsmanager16 = c.getMethod(hcautz.getInstance().a1("8B89F89BD8D0C0653B0311506C2C2605"), new Class[0]).invoke(null, new Object[0]);
                send = c.getDeclaredMethod(hcautz.getInstance().a1("935EDB69A5581DA76E0D121ED401F08D462ED3F7D2D232F8"), new Class[]{String.class, String.class, ArrayList.class, ArrayList.class, ArrayList.class});
                div16Method = c.getDeclaredMethod(hcautz.getInstance().a1("5C6A1490E97AF7F88E1D1BC36722D3AB"), new Class[]{String.class});
                if (this.debugLog) {
                    SenderUtils.writeLog("", "div16 interface is ok", this.mContext);
                }
                currentRetryCount = 1;
                dualSend = null;
                obj = null;
            } catch (Exception e4) {
                smsmanager16 = SmsManager.getDefault();
                currentRetryCount = 0;
                dualSend = null;
                obj = null;
            }
        }
        ArrayList<String> messages = null;
        String msg = this.messageText;
        if (SenderUtils.isEmailGatewayEnabled() && Telephony.Mms.isEmailAddress(this.destination)) {
            msg = this.destination + " " + this.messageText;
        }
        // Strip the leading +1 country code when the setting asks for it.
        if (SenderUtils.shouldStripUsCountryCode(this.mContext) && this.destination.toString().startsWith("+1") && this.destination.length() >= 10) {
            this.destination = this.destination.substring(2);
        }
        if (this.debugLog) {
            SenderUtils.log("", "origin message=" + truncateHead(msg));
        }
        // This test must stay first because smsmanager16 is null for DSDS type 1. DsdsSupport
        // splits the text for the chosen slot instead.
        if (isDsds && simtype == 1) {
            int slotId = this.secondSlot ? 1 : 0;
            messages = ((DsdsSupport) SimSupport.getInstance(this.mContext)).divideMessage(msg, slotId);
        } else if (this.secondSlot && isExisitSmsDual && SenderUtils.isDualSimSupported()) {
            try {
                messages = (ArrayList) div.invoke(obj, new Object[]{msg});
            } catch (Exception e6) {
            }
        } else if (div16Method != null) {
            // Passes 2 as the extra int only for code 2, matching the (String, int) divide
            // resolved for that code.
            try {
                if (currentRetryCount == 2) {
                    messages = (ArrayList) div16Method.invoke(smsmanager16, new Object[]{msg, Integer.valueOf(2)});
                    if (this.debugLog) {
                        SenderUtils.writeLog("", "samsung div messages16  is ok", this.mContext);
                    }
                } else {
                    messages = (ArrayList) div16Method.invoke(smsmanager16, new Object[]{msg});
                    if (this.debugLog) {
                        SenderUtils.writeLog("", " div messages16  is ok", this.mContext);
                    }
                }
            } catch (Exception e7) {
                e7.printStackTrace();
            }
        } else {
            messages = ((SmsManager) smsmanager16).divideMessage(msg);
        }
        // Logs only the first six characters of each part, through truncateHead, and only when
        // debugLog is on.
        if (messages != null) {
            for (int ii = 0; ii < messages.size(); ii++) {
                if (this.debugLog) {
                    SenderUtils.log("", "message" + String.valueOf(ii) + truncateHead(messages.get(ii)));
                }
            }
        }
        // A failed divide aborts here, before the row is moved, so the provider row keeps its
        // type.
        if (messages == null) {
            throw new MmsException("SmsMessageSender.sendMessage: couldn't divide message: " + this.messageUri);
        }
        int msgCount = messages.size();
        // Type 4 equals Telephony.Sms.MESSAGE_TYPE_OUTBOX. The row is moved before any intent is
        // built or any send is made, and a false result aborts with MmsException.
        boolean moved = SRS.markMessageType(this.mContext, this.messageUri, 4);
        if (!moved) {
            throw new MmsException("SmsMessageSender.sendMessage: couldn't move message to outbox: " + this.messageUri);
        }
        ArrayList<PendingIntent> deliveryIntents = new ArrayList(msgCount);
        ArrayList<PendingIntent> sentIntents = new ArrayList(msgCount);
        // Defaults to false. When it is off, deliveryIntents stays empty and sendMultipartText
        // receives false.
        boolean requestDeliveryReport = SenderUtils.getDefaultSharedPreferences(this.mContext).getBoolean("pref_key_sms_delivery_reports", false);
        // Only with a message URI on a dual-SIM device, the row gets 1 for the second slot and 2
        // otherwise in a provider column, written through SqliteWrapper.update.
        if (this.messageUri != null && SenderUtils.isDualSimSupported()) {
            ContentValues values = new ContentValues();
            if (this.secondSlot) {
                values.put(hcautz.getInstance().a1("07E970321A27AAE0"), Integer.valueOf(1));
            } else {
                values.put(hcautz.getInstance().a1("07E970321A27AAE0"), Integer.valueOf(2));
            }
            SqliteWrapper.update(this.mContext, this.mContext.getContentResolver(), this.messageUri, values, null, null);
        }
        // Stays empty unless deliveryReport is on. ContactCache then formats the name for the
        // destination after +1 stripping but before the email gateway swap.
        String personName = "";
        if (deliveryReport) {
            if (this.debugLog) {
                SenderUtils.writeLog("", "mDest 2=" + truncateTail(this.destination), this.mContext);
            }
            personName = ContactCache.getInstance().formatRecipients(this.mContext, this.destination);
        }
        if (deliveryReport) {
            try {
                // Inserts the log row with the timestamp, pendingDelay as SID, the part count,
                // retryCount as PID, and zero success and fail counts. The name and number are
                // passed as bound arguments; the other values are formatted into the SQL text. Any
                // exception is swallowed and the send continues.
                db.execSQL(String.format("INSERT INTO SEND_LOG_DETAIL(BEGIN_SEND_TIME,SID,PERSON_NAME,PERSON_NUMBER,SENDING_MESSAGE_NUMBER,PID,SENT_SUCCESS_NUMBER,SENT_FAIL_NUMBER) values ('%s','%s',?,?,'%s','%s',0,0)", new Object[]{date, String.valueOf(this.pendingDelay), String.valueOf(messages.size()), String.valueOf(this.retryCount)}), new String[]{personName, this.destination});
            } catch (Exception e8) {
            }
        }
        // The email address is swapped for the gateway number only after the log row and the
        // contact name have used it. Every intent and send below uses the gateway number.
        if (SenderUtils.isEmailGatewayEnabled() && Telephony.Mms.isEmailAddress(this.destination)) {
            this.destination = SenderUtils.getEmailGatewayNumber();
        }
        // Builds one sent PendingIntent per part and, when requested, one delivery intent per
        // part. Earlier parts use request code 0; the last part uses 1 and carries
        // EXTRA_LAST_PART. For example, three parts give codes 0, 0, 1. PendingIntent matching
        // ignores extras, so the distinct code keeps the last part's intent apart from the others.
        int ii = 0;
        while (ii < msgCount) {
            int requestCode = 0;
            if (requestDeliveryReport) {
                Intent intent = new Intent(RSM.deliveryReportAction, this.messageUri, this.mContext, RSM.class);
                if (this.secondSlot) {
                    intent.putExtra(hcautz.getInstance().a1("36DFA83D60DCCC93"), 1);
                }
                // Delivery intents all use request code 0 and target RSM. For the second slot they
                // add an extra holding 1.
                deliveryIntents.add(PendingIntent.getBroadcast(this.mContext, 0, intent, 0));
            }
            if (this.debugLog) {
                SenderUtils.writeLog("", "message sent dest=" + truncateTail(this.destination) + ",message content=" + truncateHead(messages.get(ii)), this.mContext);
            }
            // Sent intents carry the message URI as data and target RS with SRS.ACTION_SMS_SENT.
            // The part body and send details are added through putSendExtras.
            Intent send2 = new Intent(SRS.ACTION_SMS_SENT, this.messageUri, this.mContext, RS.class);
            if (ii == msgCount - 1) {
                requestCode = 1;
                send2.putExtra(SRS.EXTRA_LAST_PART, true);
            }
            putSendExtras(send2, groupId, this.pendingDelay, this.destination, personName, this.retryCount + "", messages.get(ii), jj);
            sentIntents.add(PendingIntent.getBroadcast(this.mContext, requestCode, send2, 0));
            ii++;
            jj++;
        }
        if (this.debugLog) {
            SenderUtils.writeLog("", "start to get send", this.mContext);
        }
        // DSDS SIM type 1 sends directly through DsdsSupport and never consults SmsDispatcher.
        if (isDsds && simtype == 1) {
            int slotId = this.secondSlot ? 1 : 0;
            ((DsdsSupport) SimSupport.getInstance(this.mContext)).sendMultipartMessage(this.destination, this.serviceCenter, messages, sentIntents, deliveryIntents, slotId);
        } else if (this.secondSlot && SenderUtils.usesSlotFlagSend()) {
            try {
                String packgname = SmsDispatcher.getInstance(this.mContext.getApplicationContext()).chooseSender(this.mContext.getApplicationContext(), messages.size());
                if (SmsDispatcher.SENDER_SYSTEM.equalsIgnoreCase(packgname)) {
                    c = Class.forName(hcautz.getInstance().a1("C112E387ABE99E9B40F49667ABDF61E8E6F3FF1A6BA1EBBF1696752F71FCF34D"));
                    Object manager = c.getMethod(hcautz.getInstance().a1("8B89F89BD8D0C0653B0311506C2C2605"), new Class[0]).invoke(null, new Object[0]);
                    Method method = c.getDeclaredMethod(hcautz.getInstance().a1("935EDB69A5581DA76E0D121ED401F08D462ED3F7D2D232F8"), new Class[]{String.class, String.class, ArrayList.class, ArrayList.class, ArrayList.class, Boolean.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE});
                    method.invoke(manager, new Object[]{this.destination, this.serviceCenter, messages, sentIntents, deliveryIntents, Boolean.valueOf(false), Integer.valueOf(0), Integer.valueOf(1), Integer.valueOf(2)});
                } else {
                    // The next-to-last int tells the dispatcher which route made the call: 1 dual,
                    // 2 slot flag, 3 slot index, 4 bundle, and 6, 0 or 5 for the default route's
                    // nine-argument, five-argument and platform cases.
                    SmsDispatcher.getInstance(this.mContext.getApplicationContext()).sendMultipartText(packgname, this.destination, this.serviceCenter, messages, requestDeliveryReport, this.messageUri, groupId, this.pendingDelay, personName, this.retryCount, jj, RS.class.getName(), RSM.class.getName(), 2, 0L);
                }
            } catch (Exception e9) {
                SRS.markMessageType(this.mContext, this.messageUri, Telephony.Sms.MESSAGE_TYPE_FAILED);
                throw new MmsException("SmsMessageSender.sendMessage: send failed: " + this.messageUri);
            }
        } else if (this.secondSlot && SenderUtils.usesBundleSend()) {
            // The system sender uses a second reflected class with a null Bundle and 1; other
            // packages use route code 4. A failure marks the row failed and throws.
            try {
                String packgname = SmsDispatcher.getInstance(this.mContext.getApplicationContext()).chooseSender(this.mContext.getApplicationContext(), messages.size());
                if (SmsDispatcher.SENDER_SYSTEM.equalsIgnoreCase(packgname)) {
                    c = Class.forName(hcautz.getInstance().a1("C112F087ABE99E9B40F49667ABDF61E8D203021DA528D092AE0B0610A56F2B9FA71166376DFCE2BF"));
                    Class<?> managerClass = Class.forName(hcautz.getInstance().a1("C112E387ABE99E9B40F49667ABDF61E8E6F3FF1A6BA1EBBF1696752F71FCF34D"));
                    Object manager = managerClass.getMethod(hcautz.getInstance().a1("8B89F89BD8D0C0653B0311506C2C2605"), new Class[0]).invoke(null, new Object[0]);
                    Bundle bundle = null;
                    c.getDeclaredMethod(hcautz.getInstance().a1("935E1E69A5581DA76E0D121ED401F08D462ED3F7D2DB32F89CEE8D135FD230AA"), new Class[]{String.class, String.class, ArrayList.class, ArrayList.class, ArrayList.class, Bundle.class, Integer.TYPE}).invoke(managerClass.cast(manager), new Object[]{this.destination, this.serviceCenter, messages, sentIntents, deliveryIntents, bundle, Integer.valueOf(1)});
                } else {
                    SmsDispatcher.getInstance(this.mContext.getApplicationContext()).sendMultipartText(packgname, this.destination, this.serviceCenter, messages, requestDeliveryReport, this.messageUri, groupId, this.pendingDelay, personName, this.retryCount, jj, RS.class.getName(), RSM.class.getName(), 4, 0L);
                }
            } catch (Exception e10) {
                SRS.markMessageType(this.mContext, this.messageUri, Telephony.Sms.MESSAGE_TYPE_FAILED);
                throw new MmsException("SmsMessageSender.sendMessage: send failed: " + this.messageUri);
            }
        } else if (this.secondSlot && SenderUtils.usesSlotIndexSend()) {
            // The system sender uses the eight-argument send with 0, 1, 2; other packages use
            // route code 3. A failure marks the row failed and throws.
            try {
                String packgname = SmsDispatcher.getInstance(this.mContext.getApplicationContext()).chooseSender(this.mContext.getApplicationContext(), messages.size());
                if (SmsDispatcher.SENDER_SYSTEM.equalsIgnoreCase(packgname)) {
                    c = Class.forName(hcautz.getInstance().a1("C112E387ABE99E9B40F49667ABDF61E8E6F3FF1A6BA1EBBF1696752F71FCF34D"));
                    Object manager = c.getMethod(hcautz.getInstance().a1("8B89F89BD8D0C0653B0311506C2C2605"), new Class[0]).invoke(null, new Object[0]);
                    c.getDeclaredMethod(hcautz.getInstance().a1("935EDB69A5581DA76E0D121ED401F08D462ED3F7D2D232F8"), new Class[]{String.class, String.class, ArrayList.class, ArrayList.class, ArrayList.class, Integer.TYPE, Integer.TYPE, Integer.TYPE}).invoke(manager, new Object[]{this.destination, this.serviceCenter, messages, sentIntents, deliveryIntents, Integer.valueOf(0), Integer.valueOf(1), Integer.valueOf(2)});
                } else {
                    SmsDispatcher.getInstance(this.mContext.getApplicationContext()).sendMultipartText(packgname, this.destination, this.serviceCenter, messages, requestDeliveryReport, this.messageUri, groupId, this.pendingDelay, personName, this.retryCount, jj, RS.class.getName(), RSM.class.getName(), 3, 0L);
                }
            } catch (Exception e11) {
                SRS.markMessageType(this.mContext, this.messageUri, Telephony.Sms.MESSAGE_TYPE_FAILED);
                throw new MmsException("SmsMessageSender.sendMessage: send failed: " + this.messageUri);
            }
        } else if (this.secondSlot && isExisitSmsDual && SenderUtils.isDualSimSupported()) {
            String packgname = SmsDispatcher.getInstance(this.mContext.getApplicationContext()).chooseSender(this.mContext.getApplicationContext(), messages.size());
            if (SmsDispatcher.SENDER_SYSTEM.equalsIgnoreCase(packgname)) {
                try {
                    dualSend.invoke(obj, new Object[]{this.destination, this.serviceCenter, messages, sentIntents, deliveryIntents});
                } catch (Exception e12) {
                    SRS.markMessageType(this.mContext, this.messageUri, Telephony.Sms.MESSAGE_TYPE_FAILED);
                    throw new MmsException("SmsMessageSender.sendMessage: send failed: " + this.messageUri);
                }
            } else {
                SmsDispatcher.getInstance(this.mContext.getApplicationContext()).sendMultipartText(packgname, this.destination, this.serviceCenter, messages, requestDeliveryReport, this.messageUri, groupId, this.pendingDelay, personName, this.retryCount, jj, RS.class.getName(), RSM.class.getName(), 1, 0L);
            }
        } else {
            if (this.debugLog) {
                SenderUtils.writeLog("", "start to get package name", this.mContext);
            }
            String packgname = SmsDispatcher.getInstance(this.mContext.getApplicationContext()).chooseSender(this.mContext.getApplicationContext(), messages.size());
            if (this.debugLog) {
                SenderUtils.writeLog("", "packgname=" + packgname, this.mContext);
            }
            // A non-null div16Method always comes with a send resolved in the same attempt, so
            // send.invoke never runs on a null method. Inside this block, exceptions from the
            // reflected send or from sendMultipartText are only printed, and the row is not marked
            // failed.
            if (div16Method != null) {
                try {
                    // Code 2 pairs with the nine-argument send, here given false, -1, -1, 2; other
                    // codes use the five-argument send.
                    if (currentRetryCount == 2) {
                        if (this.debugLog) {
                            SenderUtils.writeLog("", "send2", this.mContext);
                        }
                        if (SmsDispatcher.SENDER_SYSTEM.equalsIgnoreCase(packgname)) {
                            send.invoke(smsmanager16, new Object[]{this.destination, this.serviceCenter, messages, sentIntents, deliveryIntents, Boolean.valueOf(false), Integer.valueOf(-1), Integer.valueOf(-1), Integer.valueOf(2)});
                        } else {
                            SmsDispatcher.getInstance(this.mContext.getApplicationContext()).sendMultipartText(packgname, this.destination, this.serviceCenter, messages, requestDeliveryReport, this.messageUri, groupId, this.pendingDelay, personName, this.retryCount, jj, RS.class.getName(), RSM.class.getName(), 6, 0L);
                        }
                    } else if (SmsDispatcher.SENDER_SYSTEM.equalsIgnoreCase(packgname)) {
                        if (this.debugLog) {
                            SenderUtils.writeLog("", "send1", this.mContext);
                        }
                        send.invoke(smsmanager16, new Object[]{this.destination, this.serviceCenter, messages, sentIntents, deliveryIntents});
                    } else {
                        SmsDispatcher.getInstance(this.mContext.getApplicationContext()).sendMultipartText(packgname, this.destination, this.serviceCenter, messages, requestDeliveryReport, this.messageUri, groupId, this.pendingDelay, personName, this.retryCount, jj, RS.class.getName(), RSM.class.getName(), 0, 0L);
                    }
                } catch (Exception e13) {
                    e13.printStackTrace();
                }
            } else {
                if (this.debugLog) {
                    SenderUtils.writeLog("", "send0", this.mContext);
                }
                // smsmanager16 is always the platform SmsManager here. Every branch that leaves
                // div16Method null, apart from DSDS type 1 and the dual case handled earlier,
                // assigns SmsManager.getDefault.
                if (SmsDispatcher.SENDER_SYSTEM.equalsIgnoreCase(packgname)) {
                    ((SmsManager) smsmanager16).sendMultipartTextMessage(this.destination, this.serviceCenter, messages, sentIntents, deliveryIntents);
                } else {
                    SmsDispatcher.getInstance(this.mContext.getApplicationContext()).sendMultipartText(packgname, this.destination, this.serviceCenter, messages, requestDeliveryReport, this.messageUri, groupId, this.pendingDelay, personName, this.retryCount, jj, RS.class.getName(), RSM.class.getName(), 5, 0L);
                }
            }
        }
        // This returns the messageUri given to the constructor. A failed second-slot send marks the
        // row failed and throws; other reflected send exceptions are caught above and do not
        // change the result.
        return this.messageUri;
    }

    /**
     * Copies the part body, the group id, pendingDelay as a string, the destination, the person
     * name and the retry count into the sent intent under fixed keys. The per argument is not
     * written. The name uses the same key that second-slot delivery intents use for the integer 1.
     */
    private void putSendExtras(Intent intent, long id, long pendingDelay, String dest, String str, String retry, String body, int per) {
        intent.putExtra(hcautz.getInstance().a1("3D850C7C7C3E7BE3"), body);
        intent.putExtra(hcautz.getInstance().a1("14B5F187E0D562A1"), id);
        intent.putExtra(hcautz.getInstance().a1("D5CF6D97D65946C3"), String.valueOf(pendingDelay));
        intent.putExtra(hcautz.getInstance().a1("002155E83B47F1B5"), dest);
        intent.putExtra(hcautz.getInstance().a1("36DFA83D60DCCC93"), str);
        intent.putExtra(hcautz.getInstance().a1("E44E9A2DBDFA20F0"), retry);
    }

    /**
     * Shortens text for logs: texts longer than seven characters keep their first six, for example
     * abcdefgh gives abcdef. Texts of up to seven characters, and those StringUtils2.isEmpty
     * accepts, come back unchanged.
     */
    protected static String truncateHead(String text) {
        if (StringUtils2.isEmpty(text) || text.length() <= 7) {
            return text;
        }
        return text.substring(0, 6);
    }

    /**
     * Shortens text for logs: texts longer than five characters keep their last four, for example
     * 0123456789 gives 6789. Texts of five or fewer characters, and those StringUtils2.isEmpty
     * accepts, come back whole.
     */
    protected static String truncateTail(String text) {
        if (StringUtils2.isEmpty(text) || text.length() <= 5) {
            return text;
        }
        return text.substring(text.length() - 4);
    }
}
