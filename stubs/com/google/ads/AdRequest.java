// Stand-in for the Google ads request (ad SDK, not rebuilt).
package com.google.ads;

public class AdRequest {

	public enum ErrorCode {
		NO_FILL
	}
}
