/*
 * Final unchecked SmsRuntimeException subtype, constructed with or without a message.
 */
package com.velrodex.sms;

public final class SmsProtocolException extends SmsRuntimeException {
	public SmsProtocolException() {
		super();
	}

	public SmsProtocolException(String message) {
		super(message);
	}
}
