/*
 * On confirmation clears the activity's draft state, finishes the activity, and then calls
 * saveDraftIfNeeded, in that order.
 */
package com.velrodex.sms.ui;

import android.content.DialogInterface;

class ExitConfirmListener implements DialogInterface.OnClickListener {
	final ComposeMessageActivity activity;

	ExitConfirmListener(ComposeMessageActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		this.activity.clearDraftState();
		this.activity.finish();
		this.activity.saveDraftIfNeeded();
	}
}
