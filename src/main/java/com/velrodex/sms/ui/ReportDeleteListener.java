package com.velrodex.sms.ui;

import android.content.DialogInterface;

class ReportDeleteListener implements DialogInterface.OnClickListener {
	final SendReport report;

	ReportDeleteListener(SendReport report) {
		this.report = report;
	}

	/**
	 * Positive button of the clear confirmation: empties the send log and closes the screen.
	 */
	public void onClick(DialogInterface dialog, int which) {
		report.clearSendLog();
	}
}
