// Stand-in for the social sign-in SDK's session (sign-in service, not rebuilt): it never signs in.
package com.facebook.android;

import java.io.IOException;
import java.net.MalformedURLException;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class Facebook {

	private String token;
	private long expires;

	public Facebook(String appId) {
	}

	/** Sets the access token. */
	public void setAccessToken(String token) {
		this.token = token;
	}

	/** A request to the service, which cannot be had. */
	public String request(Bundle params) throws MalformedURLException, IOException {
		throw new IOException("the sign-in service is not available");
	}

	/** Sets the token's expiry time. */
	public void setAccessExpires(long expires) {
		this.expires = expires;
	}

	/** Whether the session is signed in: never. */
	public boolean isSessionValid() {
		return false;
	}

	public String getAccessToken() {
		return token;
	}

	public long getAccessExpires() {
		return expires;
	}

	/** Signs in: refused. */
	public void authorize(Activity activity, String[] permissions, DialogListener listener) {
		listener.onFacebookError(new FacebookError("the sign-in service is not available"));
	}

	/** The result of the sign-in screen. */
	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}

	// Stand-in for the social sign-in SDK's sign-in listener (sign-in service, not rebuilt).
	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError error);

		void onError(DialogError error);

		void onCancel();
	}
}
