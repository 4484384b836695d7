// Stand-in for the social sign-in SDK's dialog error (sign-in service, not rebuilt).
package com.a.a;

public class a extends Throwable {
	public a(String message) {
		super(message);
	}
}
