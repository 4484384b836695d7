package com.velrodex.sms.rcsp;

import android.content.Context;

import com.google.android.mms.pdu.AcknowledgeInd;
import com.google.android.mms.pdu.NotificationInd;
import com.google.android.mms.pdu.PduComposer;
import com.google.android.mms.pdu.PduHeaders;
import com.google.android.mms.pdu.RetrieveConf;

/**
 * Downloads the message of a stored notification on the user's request (type 1), whatever the
 * automatic retrieval setting, and acknowledges the retrieved message to the MMSC.
 */
public class RetrieveTransaction extends UriTransaction {

    RetrieveTransaction(Context context, int serviceId, MmsRequest request) {
        super(context, serviceId, request);
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    protected boolean retrieveNow() {
        return true;
    }

    @Override
    protected void acknowledge(NotificationInd ind, RetrieveConf conf, int status) throws Exception {
        AcknowledgeInd ack = new AcknowledgeInd(PduHeaders.CURRENT_MMS_VERSION,
                conf.getTransactionId());
        sendPdu(-1L, new PduComposer(context, ack).make());
    }
}
