package com.velrodex.sms.util;

public class BackgroundException extends Exception {

	public BackgroundException(String str) {
		super(str);
	}
}
