package com.velrodex.sms.ui;

import android.content.DialogInterface;

/**
 * Confirmed "delete all" of the undelivered list.
 */
class DeleteAllListener implements DialogInterface.OnClickListener {
	final UndeliveredMessagesActivity activity;

	DeleteAllListener(UndeliveredMessagesActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		activity.deleteAllUndelivered();
	}
}
