package com.velrodex.mms.pdu;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.Telephony;

import com.google.android.mms.MmsException;
import com.google.android.mms.pdu.GenericPdu;
import com.google.android.mms.pdu.PduBody;
import com.google.android.mms.pdu.PduPart;
import com.google.android.mms.pdu.PduPersister;
import com.google.android.mms.pdu.SendReq;
import com.google.android.mms.util.SqliteWrapper;

/**
 * Loads MMS messages from the MMS provider and stores them there: whole messages, their headers,
 * their parts, or one part at a time.
 */
public class PduLoader {
    private final PduPersister persister;
    private final Context context;

    private PduLoader(Context context) {
        this.context = context;
        persister = PduPersister.getPduPersister(context);
    }

    public static PduLoader getInstance(Context context) {
        return new PduLoader(context);
    }

    public GenericPdu load(Uri uri) throws MmsException {
        return persister.load(uri);
    }

    /**
     * Stores the message in the box of the URI, in the thread of its recipients, and returns its
     * new URI.
     */
    public Uri persist(GenericPdu pdu, Uri uri) throws MmsException {
        return persister.persist(pdu, uri, true, false, null);
    }

    /**
     * Stores the message as persist(pdu, uri) does, with the subscription it came in on.
     */
    public Uri persist(GenericPdu pdu, Uri uri, int subId) throws MmsException {
        Uri stored = persist(pdu, uri);
        ContentValues values = new ContentValues(1);
        values.put(Telephony.Mms.SUBSCRIPTION_ID, subId);
        SqliteWrapper.update(context, context.getContentResolver(), stored, values, null, null);
        return stored;
    }

    /**
     * Stores a part of the message with the given id and returns the part's URI.
     */
    public Uri persistPart(PduPart part, long messageId) throws MmsException {
        return persister.persistPart(part, messageId, null);
    }

    /**
     * Moves the message into the box of the given URI and returns its URI there.
     */
    public Uri move(Uri from, Uri to) throws MmsException {
        return persister.move(from, to);
    }

    public void updateRequest(Uri uri, SendReq sendReq) {
        persister.updateHeaders(uri, sendReq);
    }

    /**
     * Replaces the stored parts of the message with those of the body.
     */
    public void updateBody(Uri uri, PduBody body) throws MmsException {
        persister.updateParts(uri, body, null);
    }

    public void release() {
        persister.release();
    }
}
