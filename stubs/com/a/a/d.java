// Stand-in for the social sign-in SDK's service error (sign-in service, not rebuilt).
package com.a.a;

public class d extends Throwable {
	public d(String message) {
		super(message);
	}
}
