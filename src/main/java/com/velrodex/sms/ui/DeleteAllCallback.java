package com.velrodex.sms.ui;

import com.velrodex.nextsms.dialog.HcProgressDialog;

/**
 * Runs when the undelivered messages are deleted, and ends the work as a finished retry does.
 */
class DeleteAllCallback extends RetryAllCallback {
	DeleteAllCallback(UndeliveredMessagesActivity activity, HcProgressDialog progress) {
		super(activity, progress);
	}
}
