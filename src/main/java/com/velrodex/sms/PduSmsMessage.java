/*
 * Adapts an android.telephony.SmsMessage behind a small set of getters, each of which delegates to
 * the wrapped message. The object constructor casts an existing message. The PDU constructor
 * builds one by reflectively invoking a static SmsMessage method that takes the PDU bytes and an
 * int sim value.
 */
package com.velrodex.sms;

import android.telephony.SmsMessage;

import com.velrodex.nextsms.views.hcautz;

import java.lang.reflect.Method;

public class PduSmsMessage {

    private SmsMessage smsMessage = null;

    public PduSmsMessage(Object rawMessage) {
        // Throws ClassCastException for any object that is not an android.telephony.SmsMessage.
        smsMessage = (SmsMessage) rawMessage;
    }

    /**
     * Constructor for PDUs
     */
    public PduSmsMessage(byte[] pdu, int sim) {
        // Try to create SmsMessage using reflection
        try {
            // The method name comes from the hcautz a1 call. Invoking with a null receiver
            // requires that method to be static.
            Method createFromPduMethod = SmsMessage.class.getDeclaredMethod(hcautz.getInstance().a1("2D152AC69E765BA7386A7B0F8D1973A8"),
                    new Class[]{byte[].class, int.class});
            smsMessage = (SmsMessage) createFromPduMethod.invoke(null, pdu, sim);
        } catch (Exception ex) {
            // Any lookup or invocation failure leaves smsMessage null. Every getter except
            // getRawMessage dereferences it, so such an instance must not be queried.
            smsMessage = null; // Indicate failure
        }
    }

    public boolean isClass0() {
        return (smsMessage.getMessageClass() == SmsMessage.MessageClass.CLASS_0);
    }

    /**
     * Maps CLASS_0 through CLASS_3 to 0 through 3; any other class, such as UNKNOWN, yields -1.
     */
    public int getMessageClassIndex() {
        int messageClass = -1;
        if (smsMessage.getMessageClass() == SmsMessage.MessageClass.CLASS_0) {
            messageClass = 0;
        } else if (smsMessage.getMessageClass() == SmsMessage.MessageClass.CLASS_1) {
            messageClass = 1;
        } else if (smsMessage.getMessageClass() == SmsMessage.MessageClass.CLASS_2) {
            messageClass = 2;
        } else if (smsMessage.getMessageClass() == SmsMessage.MessageClass.CLASS_3) {
            messageClass = 3;
        }
        return messageClass;
    }

    public int getProtocolIdentifier() {
        return smsMessage.getProtocolIdentifier();
    }

    public String getPseudoSubject() {
        return smsMessage.getPseudoSubject();
    }

    public boolean isReplyPathPresent() {
        return smsMessage.isReplyPathPresent();
    }

    public String getServiceCenterAddress() {
        return smsMessage.getServiceCenterAddress();
    }

    public boolean isReplace() {
        return smsMessage.isReplace();
    }

    //
    // Payload
    //
    public String getDisplayMessageBody() {
        return smsMessage.getDisplayMessageBody();
    }

    public String getMessageBody() {
        return smsMessage.getMessageBody();
    }

    public String getDisplayOriginatingAddress() {
        return smsMessage.getDisplayOriginatingAddress();
    }

    public String getOriginatingAddress() {
        return smsMessage.getOriginatingAddress();
    }

    //
    // Meta Data
    //
    public long getTimestampMillis() {
        return smsMessage.getTimestampMillis();
    }

    public int getStatus() {
        return smsMessage.getStatus();
    }

    public Object getRawMessage() {
        return smsMessage;
    }
}
