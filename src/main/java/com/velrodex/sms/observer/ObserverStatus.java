package com.velrodex.sms.observer;

/**
 * Whether the conversations have been loaded once since the process started.
 */
public class ObserverStatus {
	static volatile boolean started = false;
	static volatile boolean loading = false;

	public static boolean isStarted() {
		return started;
	}
}
