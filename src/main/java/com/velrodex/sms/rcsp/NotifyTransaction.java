package com.velrodex.sms.rcsp;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.Telephony.Mms;

import com.google.android.mms.pdu.PduComposer;
import com.google.android.mms.pdu.PduPersister;
import com.google.android.mms.pdu.ReadRecInd;
import com.google.android.mms.util.SqliteWrapper;
import com.velrodex.common.AppLogger;

/**
 * Sends a stored read report (type 3) to the MMSC and files it in the sent box.
 */
public class NotifyTransaction extends PendingTransaction {
    private final Uri uri;

    NotifyTransaction(Context context, int serviceId, MmsRequest request) {
        super(context, serviceId, request);
        uri = Uri.parse(request.getUri());
    }

    @Override
    public int getType() {
        return 3;
    }

    @Override
    public void run() {
        try {
            ReadRecInd readRec = (ReadRecInd) PduPersister.getPduPersister(context).load(uri);
            sendPdu(-1L, new PduComposer(context, readRec).make());
            ContentValues values = new ContentValues(1);
            values.put(Mms.MESSAGE_BOX, Mms.MESSAGE_BOX_SENT);
            SqliteWrapper.update(context, context.getContentResolver(), uri, values, null, null);
            getConnectionState().setContentUri(uri);
            finish(ConnectionState.SUCCESS);
        } catch (Exception e) {
            AppLogger.logError("", "MMS read report failed: " + e);
            finish(ConnectionState.FAILED);
        }
    }
}
