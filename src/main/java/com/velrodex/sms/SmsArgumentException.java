/*
 * Final unchecked SmsRuntimeException subtype, constructed with or without a message.
 */
package com.velrodex.sms;

public final class SmsArgumentException extends SmsRuntimeException {
	public SmsArgumentException() {
		super();
	}

	public SmsArgumentException(String message) {
		super(message);
	}
}
