package com.velrodex.sms.util;

/**
 * A checked exception carrying only a message, so callers must catch or declare it.
 */
public class AccountNotActivatedException extends Exception {

	/**
	 * Constructor
	 * 
	 * @param msg The detail message
	 */
	public AccountNotActivatedException(String msg) {
		super(msg);
	}
}
