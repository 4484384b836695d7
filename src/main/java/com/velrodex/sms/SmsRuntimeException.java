/*
 * Unchecked base exception, with an optional message, that the sms exception subtypes extend.
 */
package com.velrodex.sms;

public class SmsRuntimeException extends RuntimeException {
	public SmsRuntimeException() {
		super();
	}

	public SmsRuntimeException(String message) {
		super(message);
	}
}
