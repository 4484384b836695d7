/*
 * Opens a dialog listing per-recipient results for the tapped send-log row, whose SID is read from
 * its tvReportSID view. Exactly one of fragment and report is set, depending on the constructor
 * used, and that one supplies both the dialog context and the detail Bundle.
 */
package com.velrodex.sms.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.AlertDialogBuilder;

class ReportItemClickListener implements AdapterView.OnItemClickListener {
	final RecordFragment fragment;
	final SendReport report;

	ReportItemClickListener(RecordFragment fragment) {
		this.fragment = fragment;
		this.report = null;
	}

	ReportItemClickListener(SendReport report) {
		this.fragment = null;
		this.report = report;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		View sid = view.findViewById(R.id.tvReportSID);

		// Rows without a tvReportSID view are ignored.
		if (sid != null) {
			String SID = ((TextView) sid).getText().toString();
			AlertDialogBuilder builder = new AlertDialogBuilder(fragment != null ? fragment.getHostActivity() : report);
			builder.setTitle(R.string.send_report_devinfo_title);
			builder.setItems((fragment != null ? fragment.loadDetails(SID) : report.loadDetailBundle(SID))
					.getStringArray("resArray"), null);
			builder.setPositiveButton(R.string.yes, null);
			builder.show();
		}
	}
}
