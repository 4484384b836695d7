package com.velrodex.sms.ui;

import com.velrodex.nextsms.dialog.HcProgressDialog;
import com.velrodex.sender.SenderSettings;

/**
 * Runs when every undelivered message has been resent, or deleted: closes the progress, ends the busy state
 * and reloads the list.
 */
class RetryAllCallback implements Runnable {
	final UndeliveredMessagesActivity activity;
	private final HcProgressDialog progress;

	RetryAllCallback(UndeliveredMessagesActivity activity, HcProgressDialog progress) {
		this.activity = activity;
		this.progress = progress;
	}

	public void run() {
		if (progress != null) {
			progress.dismiss();
		}
		SenderSettings.endBusyState(activity);
		if (!activity.cursor.isClosed()) {
			activity.cursor.requery();
		}
	}
}
