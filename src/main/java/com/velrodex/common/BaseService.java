package com.velrodex.common;

/**
 * Base of the messaging services: the skinned foreground service, kept alive while it has work by
 * running in the foreground with its running notification.
 */
public abstract class BaseService extends CompatForegroundService {

	protected void startKeepAlive() {
		showRunningNotification();
	}

	protected void stopKeepAlive() {
		stopRunningNotification();
	}
}
