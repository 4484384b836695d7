// Stand-in for the social sign-in SDK's session (sign-in service, not rebuilt): it never signs in.
package com.a.a;

import java.io.IOException;
import java.net.MalformedURLException;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class b {

	private String token;
	private long expires;

	public b(String appId) {
	}

	/** Sets the access token. */
	public void h(String token) {
		this.token = token;
	}

	/** A request to the service, which cannot be had. */
	public String h(Bundle params) throws MalformedURLException, IOException {
		throw new IOException("the sign-in service is not available");
	}

	/** Sets the token's expiry time. */
	public void d(long expires) {
		this.expires = expires;
	}

	/** Whether the session is signed in: never. */
	public boolean cs() {
		return false;
	}

	public String ct() {
		return token;
	}

	public long cu() {
		return expires;
	}

	/** Signs in: refused. */
	public void a(Activity activity, String[] permissions, c listener) {
		listener.a(new d("the sign-in service is not available"));
	}

	/** The result of the sign-in screen. */
	public void a(int requestCode, int resultCode, Intent data) {
	}
}
