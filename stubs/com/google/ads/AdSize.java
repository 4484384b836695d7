// Stand-in for the Google ads banner size (ad SDK, not rebuilt).
package com.google.ads;

public class AdSize {

	public static final AdSize dg = new AdSize();
}
