/*
 * MmsSendTask takes one draft multimedia message, named by a URI, and turns it into a queued
 * outgoing message. getPartUri loads the message as a send request, through PduLoader for
 * private-store URIs (SenderUtils.isMmsUri) or through the platform PduPersister otherwise. It
 * stamps headers and writes SIM-slot columns back to the row, then moves or copies the message
 * into a private or system outbox. It sets a pending due time and finally starts a send service or
 * broadcast, chosen by device and network checks. Callers set simSlot through setSimSlot before
 * calling getMessageUri, which stores the pending value and then runs getPartUri; both fields are
 * read only inside that run. The static sendReadReport separately queues a read-report PDU in the
 * system outbox.
 */
package com.velrodex.sms.rcsp;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.provider.Telephony;
import android.telephony.PreciseDataConnectionState;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ITelephonyRegistry;
import com.google.android.mms.InvalidHeaderValueException;
import com.google.android.mms.MmsException;
import com.google.android.mms.pdu.EncodedStringValue;
import com.google.android.mms.pdu.GenericPdu;
import com.google.android.mms.pdu.PduHeaders;
import com.google.android.mms.pdu.PduPersister;
import com.google.android.mms.pdu.ReadRecInd;
import com.google.android.mms.pdu.SendReq;
import com.google.android.mms.util.SqliteWrapper;
import com.velrodex.common.AppLogger;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.providers.PrivacyColumns;
import com.velrodex.providers.PrivacyMmsProvider;
import com.velrodex.sender.StoragePaths;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;
import com.velrodex.mms.pdu.PduLoader;
import com.velrodex.sms.SmsMmsHelper;
import com.velrodex.sms.telephony.SimSupport;
import com.velrodex.sms.util.PrivacyHelper;
import com.velrodex.sms.ui.ComposeMessageActivity;

import java.lang.reflect.Method;
import java.util.List;

/**
 * Each instance handles a single message URI; simSlot and pendingValue are plain mutable fields
 * that steer the branches of getPartUri.
 */
public class MmsSendTask implements MessageUriProvider {
    private final Context mContext;
    /**
     * Fixed for the life of the task and never null, because the constructor rejects null; every
     * isMmsUri(messageUri) test in getPartUri therefore gives the same answer.
     */
    private final Uri messageUri;

    /**
     * Every slot decision tests simSlot <= 0, so the default -1 and 0 take the same branch
     * everywhere; only a positive value selects the other branch.
     */
    private int simSlot = -1;
    /**
     * Written by getMessageUri; only a negative value has an effect, when its absolute value is
     * put in the "r1" extra, e.g. -5 gives r1 = 5, while 0 or positive values add no extra.
     */
    private long pendingValue = 0;

    public MmsSendTask(Context context, Uri messageUri) {
        mContext = context;
        this.messageUri = messageUri;

        // The check runs after both fields are assigned but before any method can use messageUri,
        // so a task never exists with a null URI.
        if (this.messageUri == null) {
            throw new IllegalArgumentException("Null message URI.");
        }
    }

    /**
     * Returns the URI of the message after it has been moved or copied into an outbox, or null if
     * that move yields null. The message_id argument is not read by this body; the message is
     * identified only by messageUri.
     */
    @Override
    public Uri getPartUri(long message_id) throws MmsException {
        GenericPdu pdu = null;
        PduPersister p = null;
        PduLoader helper = null;
        // Exactly one of helper or p is non-null from here on. The later isMmsUri(messageUri)
        // branches rely on that pairing, calling helper only on the private-store path and p only
        // on the system path.
        if (SenderUtils.isMmsUri(messageUri)) {
            helper = PduLoader.getInstance(mContext);
            pdu = helper.load(messageUri);
        } else {
            p = PduPersister.getPduPersister(mContext);
            pdu = p.load(messageUri);

        }
        // Only a send request may be sent. For any other type, whichever loader was opened is
        // released before throwing, so no loader is left held.
        if (pdu.getMessageType() != PduHeaders.MESSAGE_TYPE_SEND_REQ) {
            if (helper != null)
                helper.release();
            if (p != null)
                p.release();
            throw new MmsException("Invalid message: " + pdu.getMessageType());
        }

        // sendReq and pdu are the same object, so every header edit below is also carried by pdu
        // when it is later persisted with persist(pdu, ...).
        final SendReq sendReq = (SendReq) pdu;

        // Sets a byte[] header on the request through reflection
        try {
            // A method taking byte[] is looked up by a name returned from hcautz's transformText,
            // then invoked with the bytes of another transformed string. Any exception is only
            // printed, so sending continues without that header.
            Method m = sendReq
                    .getClass()
                    .getMethod(
                            hcautz
                                    .getInstance()
                                    .transformText(
                                            "C9646A843FFC1672B7D55313026EF641"),
                            new Class<?>[] { byte[].class });
            m.invoke(
                    sendReq,
                    hcautz
                            .getInstance()
                            .transformText(
                                    "B67748A219DEF06CFD0E8D0DB6F568D0DD10E69009DF35A9A1FD3CE6A38553A0CD740F7387FEED01")
                            .getBytes());
        } catch (Exception x) {
            x.printStackTrace();
        }

        // When subscription MMS is enabled, a String-taking GenericPdu method, named through
        // transformText, receives SLOT_FIRST for simSlot <= 0 and SLOT_SECOND otherwise. Failures
        // are silently ignored.
        if (SenderUtils.useSubscriptionMms()) {
            try {

                Method m = GenericPdu.class.getMethod(hcautz
                        .getInstance().transformText("8B3AEE0922355836"),
                        new Class<?>[] { String.class });

                if (simSlot <= 0)
                    m.invoke(sendReq, String
                            .valueOf(SenderConfig.SLOT_FIRST));

                else
                    m.invoke(sendReq, String
                            .valueOf(SenderConfig.SLOT_SECOND));
            } catch (Exception e) {

            }

        }

        // Applies expiry, priority and report flags from preferences before the fixed message
        // class and date are set; these touch different headers, so the order does not matter.
        applyMmsPrefs(sendReq);


        sendReq.setMessageClass(PduHeaders.MESSAGE_CLASS_PERSONAL_STR.getBytes());
        // The MMS date header is in seconds, so the millisecond clock is divided by 1000, e.g.
        // 1700000000123 ms becomes 1700000000.
        sendReq.setDate(System.currentTimeMillis() / 1000L);
        String[] addresses = SmsMmsHelper.getAddressArray(sendReq);
        EncodedStringValue[] toAddresses = null;
        boolean hasReplacedNumber = false;
        // Drop the "+1" prefix from recipient numbers
        if (SenderUtils.isAutoSelectEnabled(mContext)) {
            toAddresses = new EncodedStringValue[addresses.length];
            for (int i = 0; i < addresses.length; i++) {
                String address = addresses[i];
                if (address != null && address.startsWith("+1")) {
                    if (address.length() >= 10) {
                        if (!hasReplacedNumber) {
                            hasReplacedNumber = true;
                        }
                        address = address.substring(2);
                    }
                }
                toAddresses[i] = new EncodedStringValue(address);
            }
        }
        // The rebuilt recipient list replaces the To header only when at least one address was
        // shortened, so an unchanged list never overwrites the request.
        if (hasReplacedNumber && toAddresses != null && toAddresses.length > 0) {
            sendReq.setTo(toAddresses);
        }
        // Writes the edited headers back to the stored row before any move, so the copy that
        // reaches the outbox carries them.
        if (SenderUtils.isMmsUri(messageUri)) {
            helper.updateRequest(messageUri, sendReq);
        } else {
            p.updateHeaders(messageUri, sendReq);
        }


        // Only for dual-SIM devices whose detected SIM type is 1 or 2. System rows get their
        // subscription set by SimSupport.updateSubscription, while private rows get the NETWORK
        // column directly.
        if (SimSupport.getInstance(mContext).hasDualSimCards()) {
            SimSupport simSupport = SimSupport.getInstance(mContext);
            int simType = SimSupport.detectSimType();
            if (simType == 1
                    || simType == 2) {
                if (!SenderUtils.isMmsUri(messageUri)) {
                    ContentValues cvSimInfo = new ContentValues();
                    simSupport.updateSubscription(messageUri, simSlot);
                } else {

                    ContentValues cvSimInfo = new ContentValues();
                    // On this dual-SIM path the mapping is inverted: simSlot <= 0 stores
                    // SLOT_SECOND and a positive slot stores SLOT_FIRST, matching the dual-SIM
                    // intent extra chosen further down.
                    if (simSlot <= 0) {
                        cvSimInfo.put(PrivacyColumns.NETWORK,
                                SenderConfig.SLOT_SECOND);
                        SqliteWrapper.update(mContext,
                                mContext.getContentResolver(), messageUri,
                                cvSimInfo, null, null);
                    } else {

                        cvSimInfo.put(PrivacyColumns.NETWORK,
                                SenderConfig.SLOT_FIRST);
                        SqliteWrapper.update(mContext,
                                mContext.getContentResolver(), messageUri,
                                cvSimInfo, null, null);

                    }

                }
            }
        }

        // The following four flag-controlled blocks repeat one pattern. System rows get a column,
        // named through transformText, set to a slot value mapped by SenderConfig.mapSlotA to
        // mapSlotD. Private rows get NETWORK set to SLOT_FIRST for simSlot <= 0 and SLOT_SECOND
        // otherwise. When several flags are true, each later update overwrites the earlier ones,
        // including the inverted NETWORK value from the dual-SIM block.
        if (SenderUtils.useSubscriptionSms()) {
            if (!SenderUtils.isMmsUri(messageUri)) {
                ContentValues cvSimInfo = new ContentValues();
                if (simSlot <= 0)

                {
                    cvSimInfo
                            .put(hcautz.getInstance().transformText(
                                    "8604BAAC3F7FFB60"), SenderConfig
                                    .mapSlotA(SenderConfig.SLOT_FIRST));
                    SqliteWrapper.update(mContext,
                            mContext.getContentResolver(), messageUri,
                            cvSimInfo, null, null);
                } else {
                    cvSimInfo
                            .put(hcautz.getInstance().transformText(
                                    "8604BAAC3F7FFB60"), SenderConfig
                                    .mapSlotA(SenderConfig.SLOT_SECOND));
                    SqliteWrapper.update(mContext,
                            mContext.getContentResolver(), messageUri,
                            cvSimInfo, null, null);
                }
            } else {
                ContentValues cvSimInfo = new ContentValues();
                if (simSlot <= 0) {
                    cvSimInfo.put(PrivacyColumns.NETWORK,
                            SenderConfig.SLOT_FIRST);
                    SqliteWrapper.update(mContext,
                            mContext.getContentResolver(), messageUri,
                            cvSimInfo, null, null);
                } else {

                    cvSimInfo.put(PrivacyColumns.NETWORK,
                            SenderConfig.SLOT_SECOND);
                    SqliteWrapper.update(mContext,
                            mContext.getContentResolver(), messageUri,
                            cvSimInfo, null, null);

                }
            }
        }

        // Same pattern as the block above, but keyed on the carrier flag and mapped through
        // mapSlotB.
        if (SenderUtils.useSubscriptionCarrier()) {
            if (!SenderUtils.isMmsUri(messageUri)) {
                ContentValues cvSimInfo = new ContentValues();
                if (simSlot <= 0)

                {
                    cvSimInfo
                            .put(hcautz.getInstance().transformText(
                                    "F67ADF8A956AD01A98DA4B050EB4EAF5"),
                                    SenderConfig
                                            .mapSlotB(SenderConfig.SLOT_FIRST));
                    SqliteWrapper.update(mContext,
                            mContext.getContentResolver(), messageUri,
                            cvSimInfo, null, null);
                } else {
                    cvSimInfo
                            .put(hcautz.getInstance().transformText(
                                    "F67ADF8A956AD01A98DA4B050EB4EAF5"),
                                    SenderConfig
                                            .mapSlotB(SenderConfig.SLOT_SECOND));
                    SqliteWrapper.update(mContext,
                            mContext.getContentResolver(), messageUri,
                            cvSimInfo, null, null);
                }
            } else {
                ContentValues cvSimInfo = new ContentValues();
                if (simSlot <= 0) {
                    cvSimInfo.put(PrivacyColumns.NETWORK,
                            SenderConfig.SLOT_FIRST);
                    SqliteWrapper.update(mContext,
                            mContext.getContentResolver(), messageUri,
                            cvSimInfo, null, null);

                } else {

                    cvSimInfo.put(PrivacyColumns.NETWORK,
                            SenderConfig.SLOT_SECOND);
                    SqliteWrapper.update(mContext,
                            mContext.getContentResolver(), messageUri,
                            cvSimInfo, null, null);

                }
            }
        }

        // Same pattern, mapped through mapSlotC. For system rows it writes the same transformed
        // column name as the subscription-MMS block below, so if both flags are set, the mapSlotD
        // value written later is the one that stays.
        if (SenderUtils.useSubscriptionSlot()) {
            if (!SenderUtils.isMmsUri(messageUri)) {
                ContentValues cvSimInfo = new ContentValues();
                if (simSlot <= 0)

                {
                    cvSimInfo
                            .put(hcautz.getInstance().transformText(
                                    "07E970321A27AAE0"), SenderConfig
                                    .mapSlotC(SenderConfig.SLOT_FIRST));
                    SqliteWrapper.update(mContext,
                            mContext.getContentResolver(), messageUri,
                            cvSimInfo, null, null);
                } else {
                    cvSimInfo
                            .put(hcautz.getInstance().transformText(
                                    "07E970321A27AAE0"), SenderConfig
                                    .mapSlotC(SenderConfig.SLOT_SECOND));
                    SqliteWrapper.update(mContext,
                            mContext.getContentResolver(), messageUri,
                            cvSimInfo, null, null);
                }

            } else {
                ContentValues cvSimInfo = new ContentValues();
                if (simSlot <= 0) {
                    cvSimInfo.put(PrivacyColumns.NETWORK,
                            SenderConfig.SLOT_FIRST);
                    SqliteWrapper.update(mContext,
                            mContext.getContentResolver(), messageUri,
                            cvSimInfo, null, null);

                } else {

                    cvSimInfo.put(PrivacyColumns.NETWORK,
                            SenderConfig.SLOT_SECOND);
                    SqliteWrapper.update(mContext,
                            mContext.getContentResolver(), messageUri,
                            cvSimInfo, null, null);
                }
            }
        }

        // The same flag also drove the reflective header call near the top, so with it on, the
        // slot is recorded both in the PDU and in the row.
        if (SenderUtils.useSubscriptionMms()) {
            if (!SenderUtils.isMmsUri(messageUri)) {
                ContentValues cvSimInfo = new ContentValues();
                if (simSlot <= 0)

                {
                    cvSimInfo
                            .put(hcautz.getInstance().transformText(
                                    "07E970321A27AAE0"), SenderConfig
                                    .mapSlotD(SenderConfig.SLOT_FIRST));
                    SqliteWrapper.update(mContext,
                            mContext.getContentResolver(), messageUri,
                            cvSimInfo, null, null);
                } else {
                    cvSimInfo
                            .put(hcautz.getInstance().transformText(
                                    "07E970321A27AAE0"), SenderConfig
                                    .mapSlotD(SenderConfig.SLOT_SECOND));
                    SqliteWrapper.update(mContext,
                            mContext.getContentResolver(), messageUri,
                            cvSimInfo, null, null);
                }
            } else {
                ContentValues cvSimInfo = new ContentValues();
                if (simSlot <= 0) {
                    cvSimInfo.put(PrivacyColumns.NETWORK,
                            SenderConfig.SLOT_FIRST);
                    SqliteWrapper.update(mContext,
                            mContext.getContentResolver(), messageUri,
                            cvSimInfo, null, null);

                } else {
                    cvSimInfo.put(PrivacyColumns.NETWORK,
                            SenderConfig.SLOT_SECOND);
                    SqliteWrapper.update(mContext,
                            mContext.getContentResolver(), messageUri,
                            cvSimInfo, null, null);
                }
            }
        }

        // Chooses where the message goes, based on whether the first recipient is in the privacy
        // list. Private recipients go to the private outbox, and privacy sync is started
        // afterwards. Otherwise a private draft is copied to the system outbox and a system draft
        // is moved there.
        Uri msgUri = null;
        if (addresses != null && addresses.length > 0
                && PrivacyHelper.containsAddress(mContext, addresses[0])) {
            PduLoader mHelper = PduLoader
                    .getInstance(mContext);
            if (SenderUtils.isMmsUri(messageUri)) {
                msgUri = mHelper.move(messageUri, PrivacyMmsProvider.OUTBOX_URI);
            } else {
                // A system draft for a private recipient goes to the private store only when both
                // SIMs are enabled. Then the in-memory PDU is persisted to staging, moved to the
                // private outbox and the system row is deleted; with only one SIM enabled it stays
                // in the system outbox.
                if (SenderConfig.isSimOneEnabled(mContext)
                        && SenderConfig.isSimTwoEnabled(mContext)) {
                    Uri mmUri = mHelper.persist(pdu,
                            PrivacyMmsProvider.STAGING_URI);
                    msgUri = mHelper.move(mmUri, PrivacyMmsProvider.OUTBOX_URI);
                    // The delete follows a successful persist and move, because a thrown
                    // MmsException leaves before this line and keeps the original row. The active
                    // compose screen, if any, is then refreshed.
                    mContext.getContentResolver().delete(messageUri, null, null);
                    ComposeMessageActivity cf = ComposeMessageActivity
                            .getActiveInstance();
                    if (cf != null) {
                        cf.refreshIfEnabled();
                    }
                } else {

                    msgUri = p.move(messageUri, Telephony.Mms.Outbox.CONTENT_URI);
                }
            }
            PrivacyHelper.startPrivacySync(mContext);
        } else if (SenderUtils.isMmsUri(messageUri)) {
            // A private-store draft was loaded through the helper (p is null): it is copied into
            // the system outbox and its private copy deleted.
            msgUri = helper.persist(pdu, Telephony.Mms.Outbox.CONTENT_URI);
            // The private row is deleted only after the system copy was written, for the same
            // reason.
            mContext.getContentResolver().delete(messageUri, null, null);
        } else {
            msgUri = p.move(messageUri, Telephony.Mms.Outbox.CONTENT_URI);

        }

        // Reads the outbox row to get its _id and schedule a pending due time. Any error here is
        // ignored so the send still proceeds, and the cursor is closed in every case.
        Cursor c = mContext.getContentResolver().query(msgUri, null, null,
                null, null);

        try {
            if (c != null && c.moveToNext()) {
                int id = c.getInt(c.getColumnIndex("_id"));
                // The due time is 30000 ms, i.e. 30 seconds, after now.
                SmsMmsHelper.updatePendingDueTime(mContext,
                        System.currentTimeMillis() + 30000, id);
            }

        } catch (Exception e) {

        } finally {
            if (c != null)
                c.close();
        }
        // One intent collects the URI, type 2 and slot extras. Whether and how it is dispatched
        // depends on where the message went and on the device checks below.
        Intent i = new Intent();

        if (pendingValue < 0) {

            i.putExtra("r1", Math.abs(pendingValue));
        }

        // For a private-outbox URI no component is set here. The intent only gets extras and is
        // handed to SenderUtils.applyIntentExtras, which is the only use of it on this path.
        if (SenderUtils.isMmsUri(msgUri)) {
            i.putExtra(MmsRequest.KEY_URI, msgUri.toString());
            i.putExtra(MmsRequest.KEY_TYPE, 2);

            // As with the NETWORK column, dual-SIM devices invert the slot: simSlot <= 0 gives
            // SLOT_SECOND. Single-SIM devices map it directly, giving SLOT_FIRST.
            if (SimSupport.getInstance(mContext).hasDualSimCards()) {
                if (simSlot <= 0)
                    i.putExtra(ST.EXTRA_SUBSCRIPTION,

                    SenderConfig.SLOT_SECOND);
                else
                    i.putExtra(ST.EXTRA_SUBSCRIPTION,

                    SenderConfig.SLOT_FIRST);

            } else {
                if (simSlot <= 0)
                    i.putExtra(ST.EXTRA_SUBSCRIPTION,

                    SenderConfig.SLOT_FIRST);
                else
                    i.putExtra(ST.EXTRA_SUBSCRIPTION,

                    SenderConfig.SLOT_SECOND);

            }
            SenderUtils.applyIntentExtras(i);
        } else {

            // For the system outbox, when SenderUtils.hasPackageService is true, a component named
            // through transformText is tried first. If the package manager resolves no service for
            // it, a fallback component is used instead, which also gets the slot extra.
            if (SenderUtils.hasPackageService(mContext)) {
                i.setClassName(
                        hcautz.getInstance().transformText(
                                "48C0F74C2E6FD5D83798889B7FDA96D007ADE3D790FF2C159AE0E35260747724"),
                        hcautz
                                .getInstance()
                                .transformText(
                                        "48C0504C2E6FD5D83798889B7FDA96D007ADE3D790FF2C15DC39D390BEF5AFB5C85F2A2B0B7FB18B78559BD4ADC40EE16E57B0E39EB1A21CD47451A3BB74A3A2"));
                i.putExtra(MmsRequest.KEY_URI, msgUri.toString());
                i.putExtra(MmsRequest.KEY_TYPE, 2);

                List<ResolveInfo> list = mContext.getPackageManager()
                        .queryIntentServices(i, 0);

                if (list.size() >= 1) {

                    mContext.startService(i);
                } else {

                    i.setClassName(
                            hcautz.getInstance().transformText(
                                    "B27C689BB24870AC7A939F7BC79E6482"),
                            hcautz
                                    .getInstance()
                                    .transformText(
                                            "B27C509BB24870AC6E6B9B8BA89FD562C85F2A2B0B7FB18B78559BD4ADC40EE16E57B0E39EB1A21CD47451A3BB9EA3A2"));
                    SenderUtils.setSimSlotExtra(i, simSlot);
                    mContext.startService(i);

                }

            } else {
                // Unless the network type equals NET_TYPE_1 or NET_TYPE_2, case-insensitively, a
                // component is picked by further checks. For those two types the app's own ST
                // service is started with only the URI and type.
                if (!SenderConfig.NET_TYPE_1.equalsIgnoreCase(SenderUtils
                        .getNetworkType())
                        && !SenderConfig.NET_TYPE_2
                                .equalsIgnoreCase(SenderUtils.getNetworkType()))

                {

                    // With subscription SMS enabled, the target component differs by slot, one for
                    // simSlot <= 0 and another for positive slots. Both carry the URI, type 2 and
                    // the slot extra.
                    if (SenderUtils.useSubscriptionSms()) {

                        if (simSlot <= 0) {
                            i.setClassName(hcautz.getInstance()
                                    .transformText(
                                            "B27C689BB24870AC7A939F7BC79E6482"),
                                            hcautz.getInstance()
                                                    .transformText(
                                                            "B27CDC9BB24870AC6E6B9B8BA89FD562C85F2A2B0B7FB18B78559BD4ADC40EE16E57B0E39EB1A21CDADA3FC804163175D89B20FE1E9E4192"));
                            i.putExtra(MmsRequest.KEY_URI, msgUri.toString());
                            i.putExtra(MmsRequest.KEY_TYPE,
                                    2);
                            SenderUtils.setSimSlotExtra(i, simSlot);
                            mContext.startService(i);

                        } else {
                            i.setClassName(hcautz.getInstance()
                                    .transformText(
                                            "B27C689BB24870AC7A939F7BC79E6482"),
                                    hcautz
                                            .getInstance()
                                            .transformText(
                                                    "B27C519BB24870AC6E6B9B8BA89FD562C85F2A2B0B7FB18B78559BD4ADC40EE16E57B0E39EB1A21CFFF1FDB0A286224094B2774B859EB81A"));
                            i.putExtra(MmsRequest.KEY_URI, msgUri.toString());
                            i.putExtra(MmsRequest.KEY_TYPE,
                                    2);
                            SenderUtils.setSimSlotExtra(i, simSlot);
                            mContext.startService(i);
                        }
                    } else {
                        // For network types other than NET_TYPE_3 through NET_TYPE_9 on non-legacy
                        // devices, the connection state picks the route. Those listed types, or a
                        // legacy device, use the default component further down.
                        if (!SenderConfig.NET_TYPE_3
                                .equalsIgnoreCase(SenderUtils.getNetworkType())
                                && !SenderConfig.NET_TYPE_4
                                        .equalsIgnoreCase(SenderUtils
                                                .getNetworkType())
                                && !SenderConfig.NET_TYPE_5
                                        .equalsIgnoreCase(SenderUtils
                                                .getNetworkType())
                                && !SenderConfig.NET_TYPE_6
                                        .equalsIgnoreCase(SenderUtils
                                                .getNetworkType())
                                && !SenderConfig.NET_TYPE_7
                                        .equalsIgnoreCase(SenderUtils
                                                .getNetworkType())
                                && !SenderConfig.NET_TYPE_8
                                        .equalsIgnoreCase(SenderUtils
                                                .getNetworkType())
                                && !SenderConfig.NET_TYPE_9
                                        .equalsIgnoreCase(SenderUtils
                                                .getNetworkType())
                                && !SenderUtils.isLegacyDevice()) {

                            // On a data-only connection, the component is started when a mobile
                            // service is present. Otherwise no service is started; instead the
                            // telephony registry is told that the default data subscription is in
                            // the DATA_CONNECTED state, and a RemoteException is ignored.
                            if (SenderUtils.isDataConnectionOnly()) {
                                if (SenderUtils.hasMobileService(mContext)) {
                                    i.setClassName(
                                            hcautz
                                                    .getInstance()
                                                    .transformText(
                                                            "B27C689BB24870AC7A939F7BC79E6482"),
                                            hcautz.getInstance()
                                                    .transformText(
                                                            "B27C509BB24870AC6E6B9B8BA89FD562C85F2A2B0B7FB18B78559BD4ADC40EE16E57B0E39EB1A21CD47451A3BB9EA3A2"));
                                    i.putExtra(MmsRequest.KEY_URI,
                                            msgUri.toString());
                                    i.putExtra(MmsRequest.KEY_TYPE,
                                            2);
                                    SenderUtils.setSimSlotExtra(i, simSlot);
                                    mContext.startService(i);

                                } else {


                                    ITelephonyRegistry tel = ITelephonyRegistry.Stub
                                            .asInterface(ServiceManager.getService(hcautz
                                                    .getInstance()
                                                    .transformText(
                                                            "40F47867ABDF61E8019422FA9A5D689BEAB6952A5096D331")));
                                    try {
                                        int subId = SubscriptionManager.getDefaultDataSubscriptionId();
                                        tel.notifyDataConnectionForSubscriber(
                                                SubscriptionManager.getPhoneId(subId), subId,
                                                new PreciseDataConnectionState.Builder().setState(TelephonyManager.DATA_CONNECTED).build());

                                    } catch (RemoteException e) {

                                    }

                                }
                            } else if (SenderUtils.isWifiOnly()) {

                                // On Wi-Fi only, a device with the telephony service uses a
                                // component from a different package. Otherwise the default
                                // component is started, and for NET_TYPE_10 the legacy "enableMMS"
                                // mobile network feature is first requested.
                                if (SenderUtils.hasTelephonyService(mContext)) {
                                    i.setClassName(
                                            hcautz
                                                    .getInstance()
                                                    .transformText(
                                                            "13624444ED3007C220A5192AE5135C570BD421D783372582A6B68430E3942C38"),
                                            hcautz
                                                    .getInstance()
                                                    .transformText(
                                                            "B27C509BB24870AC6E6B9B8BA89FD562C85F2A2B0B7FB18B78559BD4ADC40EE16E57B0E39EB1A21CD47451A3BB9EA3A2"));

                                    i.putExtra(MmsRequest.KEY_URI,
                                            msgUri.toString());
                                    i.putExtra(MmsRequest.KEY_TYPE,
                                            2);
                                    SenderUtils.setSimSlotExtra(i, simSlot);
                                    mContext.startService(i);
                                } else {
                                    if (SenderConfig.NET_TYPE_10
                                            .equalsIgnoreCase(SenderUtils
                                                    .getNetworkType())) {
                                        ConnectivityManager cm = (ConnectivityManager) mContext
                                                .getSystemService(Context.CONNECTIVITY_SERVICE);

                                        cm.startUsingNetworkFeature(
                                                ConnectivityManager.TYPE_MOBILE,
                                                "enableMMS");
                                    }
                                    i.setClassName(
                                            hcautz.getInstance()
                                                    .transformText(
                                                            "B27C689BB24870AC7A939F7BC79E6482"),
                                            hcautz.getInstance()
                                                    .transformText(
                                                            "B27C509BB24870AC6E6B9B8BA89FD562C85F2A2B0B7FB18B78559BD4ADC40EE16E57B0E39EB1A21CD47451A3BB9EA3A2"));

                                    i.putExtra(MmsRequest.KEY_URI,
                                            msgUri.toString());
                                    i.putExtra(MmsRequest.KEY_TYPE,
                                            2);
                                    SenderUtils.setSimSlotExtra(i, simSlot);
                                    mContext.startService(i);
                                }

                            } else {

                                // When neither data-only nor Wi-Fi-only applies, nothing is
                                // started. An ANY_DATA_STATE broadcast is sent to an explicit
                                // component, with a "state" extra taken from transformText.
                                Intent intent = new Intent(
                                        "android.intent.action.ANY_DATA_STATE");
                                intent.setComponent(new ComponentName(
                                        hcautz
                                                .getInstance()
                                                .transformText(
                                                        "B27C689BB24870AC7A939F7BC79E6482"),
                                        hcautz.getInstance()
                                                .transformText(
                                                        "B27CB99BB24870AC6E6B9B8BA89FD562C85F2A2B0B7FB18BAAC0FF7B7EFBE16A08F03BC6AA5ED541B0B147DDE32F121889FB56E0679E055A")));
                                intent.putExtra(
                                        "state",
                                        hcautz.getInstance()
                                                .transformText(
                                                        "4A992EB0382FFCF32767096C8B400276"));
                                mContext.sendBroadcast(intent);
                            }

                        } else {
                            // The default route for the excluded network types or legacy devices:
                            // the same component and extras as the data-only case with a mobile
                            // service.
                            i.setClassName(
                                    hcautz.getInstance().transformText(
                                            "B27C689BB24870AC7A939F7BC79E6482"),
                                    hcautz.getInstance().transformText(
                                            "B27C509BB24870AC6E6B9B8BA89FD562C85F2A2B0B7FB18B78559BD4ADC40EE16E57B0E39EB1A21CD47451A3BB9EA3A2"));
                            i.putExtra(MmsRequest.KEY_URI, msgUri.toString());
                            i.putExtra(MmsRequest.KEY_TYPE,
                                    2);
                            SenderUtils.setSimSlotExtra(i, simSlot);
                            mContext.startService(i);

                        }
                    }
                } else {

                    // The app's own ST service is addressed by package and class name, without the
                    // slot extra.
                    i.setClassName(StoragePaths.getAppPackageName(),

                    ST.class.getName());
                    i.putExtra(MmsRequest.KEY_URI, msgUri.toString());
                    i.putExtra(MmsRequest.KEY_TYPE, 2);

                    mContext.startService(i);
                }
            }
        }

        // Whichever loader was opened at the top is released once the message is queued.
        if (helper != null)
            helper.release();
        if (p != null)
            p.release();
        return msgUri;
    }

    /**
     * Copies the user's MMS settings onto the request. Expiry defaults to 604800 seconds (7 days),
     * priority to 129, and both report flags to off. If setPriority rejects a stored value with
     * InvalidHeaderValueException, the delivery and read report settings after it are skipped.
     */
    private void applyMmsPrefs(SendReq sendReq) {
        SharedPreferences prefs = SenderUtils.getPreferences(mContext);

        sendReq.setExpiry(prefs.getLong(
                "pref_key_mms_expiry",
                604800L));
        try {
        sendReq.setPriority(prefs.getInt(
                "pref_key_mms_priority",
                129));
        sendReq.setDeliveryReport(prefs.getBoolean(
                "pref_key_mms_delivery_reports", false) ? PduHeaders.VALUE_YES : PduHeaders.VALUE_NO);
        // The negation with swapped arms gives the same result as the line above: a stored true
        // becomes VALUE_YES and false becomes VALUE_NO.
        sendReq.setReadReport(!prefs.getBoolean(
                "pref_key_mms_read_reports", false) ? PduHeaders.VALUE_NO : PduHeaders.VALUE_YES);
        } catch (InvalidHeaderValueException e) {
            // the settings only hold values that the headers take
        }
    }

    /**
     * Builds a read-report PDU addressed to phoneNumber for messageId with the given status, and
     * persists it into the system outbox through SmsMmsHelper.persistPduReflect. It then starts
     * the ST service. Header or persist failures are only logged, and the persister is always
     * released.
     */
    public static void sendReadReport(final Context context,
            String phoneNumber, String messageId, int status) {
        // "insert-address-token" is the placeholder sender that the Android MMS stack replaces
        // with the device's own number.
        String fromAddress = "insert-address-token";
        EncodedStringValue[] refNumber = new EncodedStringValue[1];
        refNumber[0] = new EncodedStringValue(phoneNumber);

        PduPersister p = null;
        try {
            ReadRecInd readRec = new ReadRecInd(new EncodedStringValue(
                    fromAddress.getBytes()), messageId.getBytes(),
                    PduHeaders.CURRENT_MMS_VERSION, status, refNumber);
            // Seconds, as with the send request date.
            readRec.setDate(System.currentTimeMillis() / 1000L);
            p = PduPersister.getPduPersister(context);
            SmsMmsHelper
                    .persistPduReflect(p, readRec, Telephony.Mms.Outbox.CONTENT_URI);
            // Reached only if persisting succeeded, because either exception jumps to its catch
            // first.
            context.startService(new Intent(context,
                    ST.class));
        } catch (InvalidHeaderValueException e) {
            AppLogger.logErrorThrowable("", "Invalide header value", e);
        } catch (MmsException e) {
            AppLogger.logErrorThrowable("", "Persist message failed", e);
        } finally {
            if (p != null) {
                p.release();
            }
        }
    }

    /**
     * Stores pending first, because getPartUri reads pendingValue when building the send intent;
     * id is passed on but not read there.
     */
    @Override
    public Uri getMessageUri(long id, long pending) throws MmsException {
        pendingValue = pending;
        return getPartUri(id);
    }

    /**
     * Takes effect only if called before getMessageUri or getPartUri. Values <= 0 choose the first
     * branch of every slot decision.
     */
    public void setSimSlot(int simSlot) {
        this.simSlot = simSlot;
    }
}
