package com.velrodex.sms.rcsp;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.Telephony.Mms;

import com.google.android.mms.pdu.GenericPdu;
import com.google.android.mms.pdu.NotificationInd;
import com.google.android.mms.pdu.NotifyRespInd;
import com.google.android.mms.pdu.PduComposer;
import com.google.android.mms.pdu.PduHeaders;
import com.google.android.mms.pdu.PduParser;
import com.google.android.mms.pdu.PduPersister;
import com.google.android.mms.pdu.RetrieveConf;
import com.google.android.mms.util.SqliteWrapper;
import com.velrodex.common.AppLogger;
import com.velrodex.providers.PrivacyMmsProvider;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.util.MmsRetrievalState;

/**
 * Handles a stored MMS notification (type 0): when automatic retrieval is allowed the message is
 * fetched from its content location, stored in the inbox of the notification's store in its place,
 * and the MMSC is told it was retrieved; otherwise the MMSC is told the retrieval is deferred.
 */
public class UriTransaction extends PendingTransaction {
    private final Uri uri;

    UriTransaction(Context context, int serviceId, MmsRequest request) {
        super(context, serviceId, request);
        uri = Uri.parse(request.getUri());
    }

    public Uri getUri() {
        return uri;
    }

    @Override
    public int getType() {
        return 0;
    }

    protected boolean retrieveNow() {
        return MmsRetrievalState.getInstance().isRetrieveEnabled();
    }

    @Override
    public void run() {
        try {
            NotificationInd ind = (NotificationInd) PduPersister.getPduPersister(context).load(uri);
            if (!retrieveNow()) {
                acknowledge(ind, null, PduHeaders.STATUS_DEFERRED);
                getConnectionState().setContentUri(uri);
                finish(ConnectionState.SUCCESS);
                return;
            }
            MmsRetrievalState.getInstance().setStatus(uri, 129);
            byte[] data = getPdu(new String(ind.getContentLocation()));
            GenericPdu pdu = data == null ? null : new PduParser(data, true).parse();
            if (!(pdu instanceof RetrieveConf)) {
                AppLogger.logError("", "MMS download failed: " + uri);
                finish(ConnectionState.FAILED);
                return;
            }
            Uri message = persist((RetrieveConf) pdu);
            SqliteWrapper.delete(context, context.getContentResolver(), uri, null, null);
            try {
                acknowledge(ind, (RetrieveConf) pdu, PduHeaders.STATUS_RETRIEVED);
            } catch (Exception e) {
                // the message is stored; a lost acknowledgement only makes the MMSC resend it
                AppLogger.logError("", "MMS acknowledgement failed: " + e.getMessage());
            }
            getConnectionState().setContentUri(message);
            finish(ConnectionState.SUCCESS);
        } catch (Exception e) {
            AppLogger.logError("", "MMS notification transaction failed: " + e);
            finish(ConnectionState.FAILED);
        }
    }

    /**
     * Stores the retrieved message unread in the inbox of the store that held the notification.
     */
    private Uri persist(RetrieveConf conf) throws Exception {
        Uri inbox = SenderUtils.isPrivacyUri(uri) ? PrivacyMmsProvider.INBOX_URI
                : Mms.Inbox.CONTENT_URI;
        Uri message = PduPersister.getPduPersister(context).persist(conf, inbox, true, false, null);
        ContentValues values = new ContentValues(2);
        values.put(Mms.READ, 0);
        values.put(Mms.SEEN, 0);
        SqliteWrapper.update(context, context.getContentResolver(), message, values, null, null);
        return message;
    }

    /**
     * Tells the MMSC what became of the notification.
     */
    protected void acknowledge(NotificationInd ind, RetrieveConf conf, int status) throws Exception {
        NotifyRespInd resp = new NotifyRespInd(PduHeaders.CURRENT_MMS_VERSION,
                ind.getTransactionId(), status);
        sendPdu(-1L, new PduComposer(context, resp).make());
    }
}
