package com.velrodex.sms.ui;

import android.content.DialogInterface;

class ReportOkListener implements DialogInterface.OnClickListener {
	final SendReport report;

	ReportOkListener(SendReport report) {
		this.report = report;
	}

	/**
	 * OK on the "No delivery report" notice closes the empty send log.
	 */
	public void onClick(DialogInterface dialog, int which) {
		report.finish();
	}
}
