/*
 * Checked exception that carries only a message, passed straight to Exception.
 */
package com.velrodex.sms.util;

public class BackgroundException extends Exception {

	public BackgroundException(String message) {
		super(message);
	}
}
