/*
 * Presents one incoming message through a single API, whether it arrived as a legacy
 * android.telephony.gsm.SmsMessage or as another object. Any other object is handed to
 * PduSmsMessage and so must be an android.telephony.SmsMessage. The constructor records the kind
 * in sourceType, and each getter branches on it to pick its delegate. networkType is a
 * caller-supplied tag, set in bulk by wrapAllWithType, that no getter reads from the message.
 */
package com.velrodex.sms;

import android.telephony.gsm.SmsMessage;

/**
 * Wrapper for SmsMessage
 */
public class SmsMessageWrapper {

    /**
     * Only the delegate matching sourceType is set; the other stays null.
     */
    private SmsMessage gsmMessage = null;
    private PduSmsMessage pduMessage = null;
    private int sourceType = 0; // 0 = gsm SmsMessage, 1 = wrapped android.telephony.SmsMessage

    /**
     * Defaults to 0 and changes only through setNetworkType.
     */
    private int networkType = 0;
    public SmsMessageWrapper(Object rawMessage) {
        // Any non-GSM object, including null, goes to the PduSmsMessage branch.
        if (rawMessage instanceof SmsMessage) {
            gsmMessage = (SmsMessage) rawMessage;
            sourceType = 0;
        } else {
            pduMessage = new PduSmsMessage(rawMessage);
            sourceType = 1;
        }
    }

    //
    // SMS Control Params
    //
    public boolean isClass0() {
        return (sourceType == 0 ? gsmMessage.getMessageClass() == SmsMessage.MessageClass.CLASS_0
                : pduMessage.isClass0());
    }

    /**
     * Uses the same mapping as PduSmsMessage.getMessageClassIndex: CLASS_0 through CLASS_3 give 0
     * through 3, and anything else gives -1.
     */
    public int getMessageClassIndex() {
        int messageClass = -1;

        if (sourceType == 0) {
            if (gsmMessage.getMessageClass() == SmsMessage.MessageClass.CLASS_0) {
                messageClass = 0;
            } else if (gsmMessage.getMessageClass() == SmsMessage.MessageClass.CLASS_1) {
                messageClass = 1;
            } else if (gsmMessage.getMessageClass() == SmsMessage.MessageClass.CLASS_2) {
                messageClass = 2;
            } else if (gsmMessage.getMessageClass() == SmsMessage.MessageClass.CLASS_3) {
                messageClass = 3;
            }
        } else {
            messageClass = pduMessage.getMessageClassIndex();
        }
        return messageClass;
    }

    public int getProtocolIdentifier() {
        return (sourceType == 0 ? gsmMessage.getProtocolIdentifier()
                : pduMessage.getProtocolIdentifier());
    }

    public String getPseudoSubject() {
        return (sourceType == 0 ? gsmMessage.getPseudoSubject() : pduMessage.getPseudoSubject());
    }

    public boolean isReplyPathPresent() {
        return (sourceType == 0 ? gsmMessage.isReplyPathPresent() : pduMessage.isReplyPathPresent());
    }

    public String getServiceCenterAddress() {
        return (sourceType == 0 ? gsmMessage.getServiceCenterAddress() : pduMessage.getServiceCenterAddress());
    }

    public boolean isReplace() {
        return (sourceType == 0 ? gsmMessage.isReplace() : pduMessage.isReplace());
    }

    /**
     * Wraps every message with network type 0.
     */
    public static SmsMessageWrapper[] wrapAll(Object[] rawMessages) {
        return wrapAllWithType(rawMessages, 0);
    }

    /**
     * Returns an array of equal length in the same order, with each wrapper tagged with
     * networkType. An empty input gives an empty array.
     */
    public static SmsMessageWrapper[] wrapAllWithType(Object[] rawMessages, int networkType) {
        SmsMessageWrapper[] wrappers = new SmsMessageWrapper[rawMessages.length];
        for (int i = 0; i < rawMessages.length; i++) {
            wrappers[i] = new SmsMessageWrapper(rawMessages[i]);
            wrappers[i].setNetworkType(networkType);
        }
        return wrappers;
    }

    //
    // Payload
    //
    public String getDisplayMessageBody() {
        return (sourceType == 0 ? gsmMessage.getDisplayMessageBody()
                : pduMessage.getDisplayMessageBody());
    }

    public String getMessageBody() {
        return (sourceType == 0 ? gsmMessage.getMessageBody() : pduMessage.getMessageBody());
    }

    /**
     * Never returns null. It falls back from the display address to the plain originating address,
     * then to an empty string. For example, a GSM message with a null display address and
     * originating address "12345" yields "12345".
     */
    public String getDisplayOriginatingAddress() {
        return (sourceType == 0 ?
                (gsmMessage.getDisplayOriginatingAddress() == null ?
                        (gsmMessage.getOriginatingAddress() == null ? "" : gsmMessage.getOriginatingAddress()) :
                        gsmMessage.getDisplayOriginatingAddress()) :
                (pduMessage.getDisplayOriginatingAddress() == null ?
                        (pduMessage.getOriginatingAddress() == null ? "" : pduMessage.getOriginatingAddress()) :
                        pduMessage.getDisplayOriginatingAddress()));
    }

    public String getOriginatingAddress() {
        return (sourceType == 0 ? gsmMessage.getOriginatingAddress()
                : pduMessage.getOriginatingAddress());
    }

    //
    // Meta Data
    //
    public long getTimestampMillis() {
        return (sourceType == 0 ? gsmMessage.getTimestampMillis()
                : pduMessage.getTimestampMillis());
    }

    public void setNetworkType(int networkType) {
        this.networkType = networkType;
    }

    public int getNetworkType() {
        return this.networkType;
    }

    /**
     * Returns the underlying platform message for either kind, not this wrapper or the
     * PduSmsMessage.
     */
    public Object getRawMessage() {
        Object r = null;
        if (sourceType == 0) {
            r = gsmMessage;
        } else {
            r = pduMessage.getRawMessage();
        }
        return r;
    }
}
