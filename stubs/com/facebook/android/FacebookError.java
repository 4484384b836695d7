// Stand-in for the social sign-in SDK's service error (sign-in service, not rebuilt).
package com.facebook.android;

public class FacebookError extends Throwable {
	public FacebookError(String message) {
		super(message);
	}
}
