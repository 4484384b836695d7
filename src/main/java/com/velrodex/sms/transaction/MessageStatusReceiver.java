package com.velrodex.sms.transaction;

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
import android.provider.Telephony.Sms;
import android.telephony.gsm.SmsMessage;

import com.google.android.mms.util.SqliteWrapper;
import com.velrodex.common.Logger;
import com.velrodex.db.SendLogDatabase;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sender.SenderSettings;
import com.velrodex.sms.PduSmsMessage;
import com.velrodex.sms.util.PrivacyHelper;

/**
 * Receives delivery reports for sent SMS messages and stores their status.
 */
public class MessageStatusReceiver extends BroadcastReceiver {

    private static final String EMPTY = "";
    @Override
    public void onReceive(Context context, Intent intent) {
        mContext = context;
        String action = intent.getAction();
        if (deliveryReportAction.equals(action)) {
            Uri messageUri = intent.getData();
            Bundle b = intent.getExtras();
            if (b != null) {

                int result = b.getInt(hcautz.getInstance().decode("3D850C7C7C3E7BE3"), 0);
                int messageId = b.getInt(hcautz.getInstance().decode("36DFA83D60DCCC93"), 0);

                byte[] pdu = b.getByteArray("pdu");
                if (pdu != null) {
                    if (result == 99999) {
                        PrivacyHelper.updateMessageStatus(mContext, messageUri, pdu, messageId);
                    } else {
                        updateDeliveryStatus(context, messageUri, pdu, result);
                        ConversationIntents.updateNotification(context, false);
                    }
                }
            }
        }
    }

    private void updateDeliveryStatus(Context context, Uri messageUri, byte[] pdu, int result) {
        // Look up the message id and use it to update the
        // message's status in the database.
        Cursor cursor = SqliteWrapper.query(context, context.getContentResolver(), messageUri,
                idProjection, null, null, null);

        try {
            if (cursor != null && cursor.moveToFirst()) {
                int messageId = cursor.getInt(0);
                Uri updateUri = ContentUris.withAppendedId(statusContentUri, messageId);
                int status = 0;
                long timestamp = System.currentTimeMillis();
                if (SenderSettings.isMultiSimPhone()) {
                    PduSmsMessage statusObject = new PduSmsMessage(pdu, result);
                    status = statusObject.getStatus();
                    timestamp = statusObject.getTimestampMillis();
                } else if (SenderSettings.isDualSimPhone()) {
                    result = (result == 0) ? 1 : 2;
                    PduSmsMessage statusObject = new PduSmsMessage(pdu, result);
                    status = statusObject.getStatus();
                    timestamp = statusObject.getTimestampMillis();
                } else if (SenderSettings.isCdmaPhone()) {
                    result = (result == 0) ? SenderSettings.NETWORK_TYPE_CDMA :
                            SenderSettings.NETWORK_TYPE_GSM;
                    PduSmsMessage statusObject = new PduSmsMessage(pdu, result);
                    status = statusObject.getStatus();
                    timestamp = statusObject.getTimestampMillis();
                } else {
                    SmsMessage message = SmsMessage.createFromPdu(pdu);
                    status = message.getStatus();
                    timestamp = message.getTimestampMillis();
                }

                if (status == Sms.STATUS_COMPLETE) {
                    ConversationIntents.notifyDeliveryStatus(context, messageUri, 2);
                }

                // Update the message status.
                ContentValues values = new ContentValues(1);
                values.put(Sms.STATUS, status);

                SqliteWrapper.update(context, context.getContentResolver(),
                        updateUri, values, null, null);

                String sql_insert = String
                        .format("insert into DELIVERY_REPORT" +
                                        "(MESSAGE_ID,TIMESTAMP,UPDATE_TIMESTAMP) values ('%s','%s','%s')",
                                String.valueOf(messageId), timestamp, System.currentTimeMillis());

                String sql = String
                        .format("Update DELIVERY_REPORT set TIMESTAMP='%s',UPDATE_TIMESTAMP='%s' where MESSAGE_ID='%s'",
                                timestamp, System.currentTimeMillis(),
                                String.valueOf(messageId));

                SQLiteDatabase mDb = SendLogDatabase.getDatabase(
                        SendLogDatabase.SEND_LOG_DB, mContext);
                if (mDb != null)
                    try {
                        mDb.execSQL(sql_insert);
                    } catch (Exception e) {
                        // An existing report for this message is updated instead.
                        boolean needUpdate = e instanceof SQLiteConstraintException;
                        if (needUpdate) {
                            try {
                                mDb.execSQL(sql);
                            } catch (Exception e1) {
                            }
                        }
                    }
            } else {
                logError("Can't find message for status update: " + messageUri);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    private void logError(String msg) {
        Logger.error(EMPTY, "[MessageStatusReceiver] " + msg);
    }

    public final static String deliveryReportAction = hcautz.getInstance().decode("580FDBE2D8289CF605E15DC0D1F4791D806D012F25607C88EEDBFE3A743FB725E70B91FB29B2AF1ECFF004CF45A8605853CC741743397E06B38328531F00CBB2EEB173301C6F9D45DEB770924DEF8AC1");
    private static final String[] idProjection = new String[]{"_id"};
    private static final Uri statusContentUri = Uri.parse(hcautz.getInstance().decode("BCD3B54F2E015E1C84C70C8261FBEF6572AD01DE94B3E6DD"));

    private Context mContext;

}
