package com.velrodex.sms.rcsp;

import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.telephony.gsm.SmsMessage;

import com.google.android.mms.util.SqliteWrapper;
import com.velrodex.common.AppLogger;
import com.velrodex.db.SendLogDatabase;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.PduSmsMessage;
import com.velrodex.sms.transaction.ConversationIntents;
import com.velrodex.sms.util.PrivacyHelper;
import com.velrodex.sms.util.SmsStatusResolver;

/**
 * Receives SMS delivery reports, updates the status of the sent message and
 * records the report time.
 */
public class RSM extends BroadcastReceiver {
    /**
     * The action is compared with equals, so case must match exactly.
     */
    public static final String deliveryReportAction = hcautz.getInstance()
            .a1(
                    "580FDBE2D8289CF605E15DC0D1F4791D806D012F25607C88EEDBFE3A743FB725E70B91FB29B2AF1ECFF004CF45A8605853CC741743397E06B38328531F00CBB2EEB173301C6F9D45DEB770924DEF8AC1");

    private static final String[] ID_PROJECTION = {
            BaseColumns._ID
    };
    private static final Uri statusUriBase = Uri.parse(hcautz.getInstance()
            .a1(
                    "BCD3B54F2E015E1C84C70C8261FBEF6572AD01DE94B3E6DD"));
    private Context mContext;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Kept for the privacy update and for opening the delivery database later.
        mContext = context;

        if (deliveryReportAction.equals(intent.getAction())) {
            Uri messageUri = intent.getData();
            Bundle mBundle = intent.getExtras();

            if (mBundle != null) {
                int simSlot = mBundle
                        .getInt(hcautz.getInstance().a1(
                                "3D850C7C7C3E7BE3"), 0);
                int resultCode = mBundle
                        .getInt(hcautz.getInstance().a1(
                                "36DFA83D60DCCC93"), 0);
                byte[] messBytes = mBundle.getByteArray("pdu");
                String format = intent.getStringExtra("format");

                if (messBytes != null) {

                    // Slot value 99999 routes the report to the private store. That path skips the
                    // delivery table and the notification refresh.
                    if (simSlot == 99999) {
                        PrivacyHelper.updateMessageStatus(mContext,
                                messageUri, messBytes, resultCode);
                    } else {
                        updateDeliveryStatus(context, messageUri, messBytes,
                        		resultCode, format);
                        ConversationIntents.updateNotification(context, false);
                    }
                }
            }

        }
    }

    /**
     * Updates the delivery status of the sent message and stores the report
     * time in the DELIVERY_REPORT table.
     */
    private void updateDeliveryStatus(Context context, Uri messageUri, byte[] pdu,
                                      int resultCode, String format) {
        // Only the row id is read. It keys both the status URI and the DELIVERY_REPORT row.
        Cursor cursor = SqliteWrapper.query(context, context.getContentResolver(),
                messageUri, ID_PROJECTION, null, null, null);

        try {
            if (cursor != null && cursor.moveToFirst()) {
                int messageId = cursor.getInt(0);
                Uri statusUri = ContentUris.withAppendedId(statusUriBase, messageId);
                long status;
                long timestamp = System.currentTimeMillis();

                if (SenderUtils.isActionSimDevice()) {

                    PduSmsMessage pduMessage = new PduSmsMessage(pdu, resultCode);
                    status = pduMessage.getStatus();
                    timestamp = pduMessage.getTimestampMillis();

                } else if (SenderUtils.isIndexedSimDevice()) {
                    int sub = 1;
                    // The result code is reused as a SIM selector: 0 gives 1, anything else gives
                    // 2.
                    if (resultCode == 0) {
                        sub = 1;
                    } else {
                        sub = 2;
                    }
                    PduSmsMessage pduMessage = new PduSmsMessage(pdu, sub);
                    status = pduMessage.getStatus();
                    timestamp = pduMessage.getTimestampMillis();

                } else if (SenderUtils.isStringSimIdDevice()) {
                    // Here the mapping is reversed: result code 0 selects the second SIM, anything
                    // else the first.
                    int simSlot = resultCode == 0 ? SenderConfig.SIM_ID_SECOND : SenderConfig.SIM_ID_FIRST;
                    PduSmsMessage smsMessage = new PduSmsMessage(pdu, simSlot);
                    status = smsMessage.getStatus();
                    timestamp = smsMessage.getTimestampMillis();
                } else {
                    SmsMessage smsMessage = SmsMessage.createFromPdu(pdu);
                    status = smsMessage.getStatus();
                    timestamp = smsMessage.getTimestampMillis();
                }

                // Mapping applies only to non-negative statuses on devices that need it and don't
                // report raw values.
                if (status >= 0
                        && SenderUtils.needsStatusMapping()
                        && !SenderUtils.isRawStatusDevice()) {
                    status = SmsStatusResolver.getInstance().mapStatus(status);
                }


                // Status 0 triggers a delivery notification for the message.
                if (status == 0) {
                        ConversationIntents.notifyDeliveryStatus(context, messageUri, 2);
                }

                // Update status column of this message in the Inbox.
                ContentValues values = new ContentValues(1);
                values.put("status", status);

                SqliteWrapper.update(context, context.getContentResolver(),
                        statusUri, values, null, null);

                // Both IDs and timestamps are written as quoted text. TIMESTAMP is the report's
                // time and UPDATE_TIMESTAMP is the current time.
                String queryStr = String
                        .format("insert into DELIVERY_REPORT(MESSAGE_ID,TIMESTAMP,UPDATE_TIMESTAMP) values ('%s','%s','%s')",
                                String.valueOf(messageId), timestamp, System.currentTimeMillis());

                String updateStr = String
                        .format("Update DELIVERY_REPORT set TIMESTAMP='%s',UPDATE_TIMESTAMP='%s' where MESSAGE_ID='%s'",
                                timestamp, System.currentTimeMillis(), String.valueOf(messageId));

                SQLiteDatabase db = SendLogDatabase.getDatabase(
                        SendLogDatabase.SEND_LOG_DB, mContext);
                if (db != null) {
                    try {


                        // Insert comes first. A constraint violation means a row exists, so it is
                        // updated instead. Other insert failures and update failures are ignored.
                        db.execSQL(queryStr);
                    } catch (Exception e) {
                        // an existing row for this message is updated instead
                        if (e instanceof SQLiteConstraintException){
                            try{
                                db.execSQL(updateStr);
                            }catch (Exception ex){
                            }
                        }
                    }
                }
            } else {
                // With no matching message, nothing is updated and only a log line is written.
                logStatusError("Can't find message for status update: " +
                        messageUri);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    private void logStatusError(String string) {
        AppLogger.logError("",
                "[MessageStatusReceiver] " + string);
    }
}
