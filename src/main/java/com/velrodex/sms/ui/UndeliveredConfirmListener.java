package com.velrodex.sms.ui;

import android.content.DialogInterface;

/**
 * Confirmed delete of the failed message that the activity's cursor points at.
 */
class UndeliveredConfirmListener implements DialogInterface.OnClickListener {
	final UndeliveredMessagesActivity activity;

	UndeliveredConfirmListener(UndeliveredMessagesActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		UndeliveredMessagesActivity.deleteUndeliveredRow(activity, activity.cursor);
		activity.cursor.requery();
	}
}
