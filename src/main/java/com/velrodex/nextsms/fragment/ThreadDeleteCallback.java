package com.velrodex.nextsms.fragment;

import android.content.DialogInterface;

/**
 * Deletes threads with no confirmation, as the list does once the app password is set. A forced
 * delete first trims the thread's messages, and applies to the next delete only.
 */
class ThreadDeleteCallback {
	final ThreadListFragment fragment;
	private boolean force = false;

	ThreadDeleteCallback(ThreadListFragment fragment) {
		this.fragment = fragment;
	}

	public void setForce(boolean force) {
		this.force = force;
	}

	/** threadId -1 deletes every thread; a positive imThreadId also deletes that IM conversation. */
	void delete(long threadId, long imThreadId) {
		ThreadDeleteListener listener = imThreadId > 0L
				? new ThreadDeleteListener(fragment, threadId, imThreadId)
				: new ThreadDeleteListener(fragment, threadId);
		listener.setTrimOldMessages(force);
		force = false;
		listener.onClick(null, DialogInterface.BUTTON_POSITIVE);
	}
}
