/*
 * Global switches for verbose and debug logging; both start off.
 */
package com.velrodex.xmpp;

public class XMPPConfig {
	public static boolean verboseLogging = false;
	public static boolean debugLogging = false;
}
