package com.velrodex.sms.rcsp;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.Telephony.Mms;

import com.google.android.mms.pdu.GenericPdu;
import com.google.android.mms.pdu.PduComposer;
import com.google.android.mms.pdu.PduHeaders;
import com.google.android.mms.pdu.PduParser;
import com.google.android.mms.pdu.PduPersister;
import com.google.android.mms.pdu.SendConf;
import com.google.android.mms.pdu.SendReq;
import com.google.android.mms.util.SqliteWrapper;
import com.velrodex.common.AppLogger;

/**
 * Sends a stored MMS (type 2): the SendReq is posted to the MMSC, and on an accepted answer the
 * message is moved to the sent box with the message id the MMSC gave it.
 */
public class MmsTransaction extends PendingTransaction {
    private final Uri uri;

    MmsTransaction(Context context, int serviceId, MmsRequest request) {
        super(context, serviceId, request);
        uri = Uri.parse(request.getUri());
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public void run() {
        try {
            SendReq sendReq = (SendReq) PduPersister.getPduPersister(context).load(uri);
            sendReq.setDate(System.currentTimeMillis() / 1000L);
            byte[] response = sendPdu(ContentUris.parseId(uri),
                    new PduComposer(context, sendReq).make());
            GenericPdu pdu = response == null ? null : new PduParser(response, true).parse();
            ContentValues values = new ContentValues(3);
            if (!(pdu instanceof SendConf)) {
                AppLogger.logError("", "MMS send got no SendConf: " + uri);
                finish(ConnectionState.FAILED);
                return;
            }
            SendConf conf = (SendConf) pdu;
            values.put(Mms.RESPONSE_STATUS, conf.getResponseStatus());
            if (conf.getResponseStatus() != PduHeaders.RESPONSE_STATUS_OK) {
                SqliteWrapper.update(context, context.getContentResolver(), uri, values, null, null);
                AppLogger.logError("", "MMS send refused: " + conf.getResponseStatus());
                finish(ConnectionState.FAILED);
                return;
            }
            if (conf.getMessageId() != null) {
                values.put(Mms.MESSAGE_ID, new String(conf.getMessageId()));
            }
            values.put(Mms.MESSAGE_BOX, Mms.MESSAGE_BOX_SENT);
            SqliteWrapper.update(context, context.getContentResolver(), uri, values, null, null);
            getConnectionState().setContentUri(uri);
            finish(ConnectionState.SUCCESS);
        } catch (Exception e) {
            AppLogger.logError("", "MMS send failed: " + e);
            finish(ConnectionState.FAILED);
        }
    }
}
