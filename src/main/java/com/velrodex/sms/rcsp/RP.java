package com.velrodex.sms.rcsp;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.provider.Telephony.Mms;
import android.provider.Telephony.Mms.Inbox;

import com.google.android.mms.pdu.DeliveryInd;
import com.google.android.mms.pdu.GenericPdu;
import com.google.android.mms.pdu.NotificationInd;
import com.google.android.mms.pdu.PduHeaders;
import com.google.android.mms.pdu.PduParser;
import com.google.android.mms.pdu.PduPersister;
import com.google.android.mms.pdu.ReadOrigInd;
import com.google.android.mms.util.SqliteWrapper;
import com.velrodex.common.AppLogger;
import com.velrodex.mms.pdu.PduLoader;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.providers.PrivacyMmsProvider;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sender.StoragePaths;
import com.velrodex.sms.SmsMmsHelper;
import com.velrodex.sms.telephony.DsdsSupport;
import com.velrodex.sms.telephony.MultiSimSupport;
import com.velrodex.sms.telephony.SimSupport;
import com.velrodex.sms.util.PrivacyHelper;

/**
 * Handles MMS WAP pushes. Delivery and read-origin reports are filed under the thread of the
 * message they report on. Notifications from private senders go to the private store. Other
 * notifications are intercepted when enabled and forwarded to SRS.
 */
public class RP extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Only pushes with the MMS content type, on the standard action, the default app's action
        // or the first-SIM action, are handled. Anything else is left to other receivers.
        if ((action.equals("android.provider.Telephony.WAP_PUSH_RECEIVED")
                || action.equals("android.provider.Telephony.WAP_PUSH_DELIVER")
                || action.equals(SenderConfig.ACTION_WAP_PUSH_FIRST_SIM))
                && "application/vnd.wap.mms-message".equals(intent.getType())) {

            final byte[] pushData = intent.getByteArrayExtra(hcautz
                    .getInstance().a1("C2A8D86C4D864141"));
            PduParser parser = new PduParser(pushData, true);
            GenericPdu pdu = parser.parse();
            // An unparsable push is only logged. The broadcast is not aborted, so other receivers
            // still get it.
            if (pdu == null) {
                AppLogger.logError("", "Invalid PUSH data");
            } else {

                int type = pdu.getMessageType();

                switch (type) {
                case PduHeaders.MESSAGE_TYPE_DELIVERY_IND:
                case PduHeaders.MESSAGE_TYPE_READ_ORIG_IND: {
                    try {
                        // The broadcast is aborted before the thread lookup. Other receivers never
                        // see the report, even when it is skipped or fails to store.
                        abortBroadcast();
                        long threadId = findThreadId(context, pdu, type);
                        if (threadId == -1) {
                            // The associated SendReq isn't found, therefore
                            // skip
                            // processing this PDU.
                            break;
                        }

                        // The report must be persisted first, because the returned row URI is the
                        // target of the thread update below.
                        Uri uri = SmsMmsHelper.persistPduReflect(
                                PduPersister.getPduPersister(context), pdu,
                                Inbox.CONTENT_URI);
                        // Update thread ID for ReadOrigInd & DeliveryInd.
                        ContentValues values = new ContentValues(1);
                        // Filing the report under its SendReq's thread makes it show in the
                        // conversation the message was sent from.
                        values.put("thread_id", threadId);
                        SqliteWrapper.update(context,
                                context.getContentResolver(), uri, values,
                                null, null);
                    } catch (Exception e) {
                        // a report that cannot be stored is dropped
                    }
                    break;
                }
                case PduHeaders.MESSAGE_TYPE_NOTIFICATION_IND: {
                    String addrs[] = SmsMmsHelper.getAddressArray(pdu);
                    // Only the first address of the notification is checked against the private
                    // list.
                    if (SenderConfig.isPrivacyEnabled(context)
                            && (addrs != null && addrs.length > 0 && PrivacyHelper
                                    .containsAddress(context, addrs[0]))) {
                        // The broadcast is aborted before the duplicate check, so a repeated
                        // private notification is swallowed without being stored again.
                        abortBroadcast();
                        if (!isPrivacyNotificationStored(context,
                                (NotificationInd) pdu)) {
                            try {
                                PduLoader pduStore = PduLoader.getInstance(context);
                                Intent mmsIntent = new Intent(context,
                                        ST.class);
                                // Stays -1 when no device rule below picks a SIM, and -1 is then
                                // stored with the row.
                                int subId = -1;

                                // The SIM rules run in order. Each later match overwrites subId
                                // and the subscription extra, so the last matching rule wins.
                                if (SimSupport.getInstance(context)
                                        .hasDualSimCards()) {
                                    if (SimSupport.getInstance(context).detectSimType() == 1) {

                                        int simId = intent
                                                .getIntExtra(
                                                        hcautz
                                                                .getInstance()
                                                                .a1(
                                                                        "CFBE35EFA9812AE8852F46B23E8F7FC1"),
                                                        -1);
                                        // Any SIM id other than 0, including the -1 default for a
                                        // missing extra, maps to the second SIM.
                                        subId = (simId == 0) ? SenderConfig.SIM_ID_FIRST
                                                : SenderConfig.SIM_ID_SECOND;
                                        mmsIntent
                                                .putExtra(
                                                        ST.EXTRA_SUBSCRIPTION,
                                                        subId);
                                    }
                                }

                                // On these devices the SIM is chosen by which broadcast action
                                // arrived, not by an extra.
                                if (SenderUtils.isActionSimDevice()) {
                                    if (SenderConfig.ACTION_WAP_PUSH_FIRST_SIM
                                            .equalsIgnoreCase(intent.getAction())) {
                                        subId = SenderConfig.SIM_ID_FIRST;
                                        mmsIntent
                                                .putExtra(
                                                        ST.EXTRA_SUBSCRIPTION,
                                                        SenderConfig.SIM_ID_FIRST);
                                    } else {
                                        subId = SenderConfig.SIM_ID_SECOND;
                                        mmsIntent
                                                .putExtra(
                                                        ST.EXTRA_SUBSCRIPTION,
                                                        SenderConfig.SIM_ID_SECOND);
                                    }
                                }

                                if (SenderUtils.isStringSimIdDevice()) {
                                    String simid = intent
                                            .getStringExtra(hcautz
                                                    .getInstance()
                                                    .a1(
                                                            "7E97036AB9B1F253"));
                                    if (hcautz.getInstance()
                                            .a1(
                                                    "15D958C4D24B8598")
                                            .equalsIgnoreCase(simid)) {
                                        subId = SenderConfig.SIM_ID_SECOND;
                                        mmsIntent
                                                .putExtra(
                                                        ST.EXTRA_SUBSCRIPTION,
                                                        SenderConfig.SIM_ID_SECOND);

                                    } else {
                                        subId = SenderConfig.SIM_ID_FIRST;
                                        mmsIntent
                                                .putExtra(
                                                        ST.EXTRA_SUBSCRIPTION,
                                                        SenderConfig.SIM_ID_FIRST);

                                    }
                                }
                                // Only subId changes here. Any subscription extra set above on the
                                // service intent is left as it was.
                                if (SenderUtils.isIndexedSimDevice()) {
                                    subId = SenderConfig.SIM_ID_SECOND;
                                }
                                // Private notifications are persisted through PduStore into the
                                // private inbox, not through PduPersister.
                                Uri uri = pduStore.persist(pdu,
                                        PrivacyMmsProvider.INBOX_URI, subId);
                                mmsIntent.putExtra(MmsRequest.KEY_URI,
                                        uri.toString());
                                mmsIntent.putExtra(MmsRequest.KEY_TYPE, 0);
                                // The service is addressed by the app's package name and ST's
                                // class name.
                                mmsIntent.setClassName(StoragePaths
                                        .getAppPackageName(),
                                        ST.class.getName());
                                context.startService(mmsIntent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // Notifications from non-private senders are stored here only when
                        // interception is enabled or forced.
                        if (SenderConfig.isInterceptEnabled(context)
                                || SenderUtils.isForceIntercept(context)) {
                            try {
                                // Aborted before the duplicate check, so a notification seen
                                // before is dropped silently rather than stored twice.
                                abortBroadcast();
                                if (!isNotificationStored(context,
                                        (NotificationInd) pdu)) {
                                    PduPersister p = PduPersister.getPduPersister(context);

                                    Uri uri;
                                    // Two persistence routes exist. The choice depends only on the
                                    // auto-persist setting.
                                    if (!SenderConfig.useAutoPersist(context)) {
                                        uri = SmsMmsHelper.persistPduReflect(p,
                                                pdu, Inbox.CONTENT_URI);
                                    } else {
                                        uri = SmsMmsHelper.persistAuto(p, pdu,
                                                Inbox.CONTENT_URI, context);
                                    }

                                    // On these devices the SIM value from the intent, defaulting
                                    // to 2 when absent, is copied into the stored row under the
                                    // same key.
                                    if (SenderUtils.isStatusExtraDevice()) {
                                        int simID = intent
                                                .getIntExtra(
                                                        hcautz
                                                                .getInstance()
                                                                .a1(
                                                                        "F67ADF8A956AD01A98DA4B050EB4EAF5"),
                                                        2);
                                        ContentValues values = new ContentValues();
                                        values.put(hcautz.getInstance()
                                                .a1(
                                                        "F67ADF8A956AD01A98DA4B050EB4EAF5"),
                                                simID);
                                        context.getContentResolver().update(
                                                uri, values, null, null);
                                    }

                                    // Start service to finish the notification
                                    // transaction.
                                    Intent mmsIntent = new Intent(context,
                                            ST.class);

                                    mmsIntent.putExtra(MmsRequest.KEY_URI,
                                            uri.toString());
                                    mmsIntent.putExtra(MmsRequest.KEY_TYPE, 0);
                                    // For dual-SIM phones the SIM id is read under a key that
                                    // depends on the detected SIM type. It is written to the
                                    // stored row and mapped to a subscription for the service.
                                    // Other SIM types add no subscription extra.
                                    if (SimSupport.getInstance(context)
                                            .hasDualSimCards()) {
                                        SimSupport simapi = SimSupport
                                                .getInstance(context);
                                        int type2 = simapi.detectSimType();

                                        if (type2 == 1) {
                                            int simId = intent
                                                    .getIntExtra(
                                                            hcautz
                                                                    .getInstance()
                                                                    .a1(
                                                                            "CFBE35EFA9812AE8852F46B23E8F7FC1"),
                                                            -1);
                                            int subId = (simId == 0) ? SenderConfig.SIM_ID_FIRST
                                                    : SenderConfig.SIM_ID_SECOND;
                                            ((DsdsSupport) simapi)
                                                    .updateSubscription(uri, simId);
                                            mmsIntent
                                                    .putExtra(
                                                            ST.EXTRA_SUBSCRIPTION,
                                                            subId);
                                        } else if (type2 == 2) {
                                            int simId = intent
                                                    .getIntExtra(
                                                            hcautz
                                                                    .getInstance()
                                                                    .a1(
                                                                            "5AE643D7494B93E8"),
                                                            -1);
                                            int subId = (simId == 0) ? SenderConfig.SIM_ID_FIRST
                                                    : SenderConfig.SIM_ID_SECOND;
                                            ((MultiSimSupport) simapi).updateSubscription(uri,
                                                    simId);
                                            mmsIntent
                                                    .putExtra(
                                                            ST.EXTRA_SUBSCRIPTION,
                                                            subId);
                                        }
                                    }
                                    // Started only for a newly stored notification; a duplicate
                                    // starts nothing.
                                    context.startService(mmsIntent);
                                }

                            } catch (Exception e) {
                                // a notification that cannot be stored is dropped
                            }
                        }

                        // Reached for every non-private notification, whether or not it was
                        // intercepted or stored. The original intent is redirected to SRS with
                        // this broadcast's result code.
                        intent.setClass(context, SRS.class);
                        intent.putExtra(hcautz.getInstance()
                                .a1("F6EDEE506D01856D"),
                                getResultCode());
                        // Forwarding is skipped only when interception is both enabled and quiet.
                        if (!SenderConfig.isInterceptQuiet(context)
                                || !SenderConfig.isInterceptEnabled(context)) {
                            RS.startServiceWithWakeLock(context,
                                    intent);
                        }
                    }
                    break;
                }
                default:
                    break;
                }
            }

        }
    }

    /**
     * Find the threadId of the SendReq associated with the specified
     * delivery or read-origin PDU
     * 
     * @param context
     *            the context to use
     * @param pdu
     *            the report for which to find the SendReq
     * @param type
     *            PDU type
     * @return the threadId of the SendReq, or -1 if it is not found
     */
    private static long findThreadId(Context context, GenericPdu pdu, int type) {
        String messageId;

        // Only delivery and read-origin types reach here; any other type would be cast to
        // ReadOrigInd.
        if (type == PduHeaders.MESSAGE_TYPE_DELIVERY_IND) {
            messageId = new String(((DeliveryInd) pdu).getMessageId());
        } else {
            messageId = new String(((ReadOrigInd) pdu).getMessageId());
        }

        StringBuilder sb = new StringBuilder(40);
        sb.append(Mms.MESSAGE_ID);
        sb.append('=');
        // The message id is escaped as an SQL literal and matched only against SendReq rows.
        sb.append(DatabaseUtils.sqlEscapeString(messageId));
        sb.append(" AND ");
        sb.append(Mms.MESSAGE_TYPE);
        sb.append('=');
        sb.append(PduHeaders.MESSAGE_TYPE_SEND_REQ);
        Cursor cursor = SqliteWrapper.query(context,
                context.getContentResolver(), Mms.CONTENT_URI,
                new String[] { Mms.THREAD_ID }, sb.toString(), null, null);

        if (cursor != null) {
            try {
                // Exactly one matching SendReq is required. Zero or several matches both give -1.
                if ((cursor.getCount() == 1) && cursor.moveToFirst()) {
                    return cursor.getLong(0);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return -1;
    }

    // Check if NotificationInd received before
    private static boolean isNotificationStored(Context context,
            NotificationInd notifInd) {

        boolean bStored = false;

        byte[] locationByte = notifInd.getContentLocation();
        // A notification without a content location is always treated as new.
        if (locationByte != null) {
            Uri uri = Mms.CONTENT_URI;
            // Content location identifies a notification. It is passed as a bound argument, not
            // concatenated into the SQL.
            String where = Mms.CONTENT_LOCATION + " = ?";
            String selectionArgs[] = { new String(locationByte) };

            Cursor cursor = SqliteWrapper.query(context,
                    context.getContentResolver(), uri,
                    new String[] { android.provider.BaseColumns._ID }, where,
                    selectionArgs, null);
            if (cursor != null) {
                try {
                    if (cursor.getCount() > 0) {
                        bStored = true;
                    }
                    ;
                } finally {
                    cursor.close();
                    cursor = null;
                }
            }
        }

        return bStored;
    }

    // Check if private NotificationInd received before
    private static boolean isPrivacyNotificationStored(Context context,
            NotificationInd notifInd) {

        boolean bStored = false;

        byte[] locationByte = notifInd.getContentLocation();
        // Same check as isNotificationStored, but against the private MMS provider.
        if (locationByte != null) {
            Uri uri = PrivacyMmsProvider.CONTENT_URI;
            String where = Mms.CONTENT_LOCATION + " = ?";
            String selectionArgs[] = { new String(locationByte) };

            Cursor cursor = SqliteWrapper.query(context,
                    context.getContentResolver(), uri,
                    new String[] { android.provider.BaseColumns._ID }, where,
                    selectionArgs, null);
            if (cursor != null) {
                try {
                    if (cursor.getCount() > 0) {
                        bStored = true;
                    }
                    ;
                } finally {
                    cursor.close();
                    cursor = null;
                }
            }
        }

        return bStored;
    }
}
