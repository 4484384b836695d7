// Stand-in for the social sign-in SDK's dialog error (sign-in service, not rebuilt).
package com.facebook.android;

public class DialogError extends Throwable {
	public DialogError(String message) {
		super(message);
	}
}
