/*
 * Dialog button callback that ignores which button fired and tells its RecordFragment to clear all
 * send reports.
 */
package com.velrodex.sms.ui;

import android.content.DialogInterface;

class DeleteClickListener implements DialogInterface.OnClickListener {
	final RecordFragment fragment;

	DeleteClickListener(RecordFragment fragment) {
		this.fragment = fragment;
	}

	public void onClick(DialogInterface dialog, int which) {
		fragment.clearReports();
	}
}
