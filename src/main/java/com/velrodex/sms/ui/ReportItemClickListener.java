package com.velrodex.sms.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.AlertDialogBuilder;

class ReportItemClickListener implements AdapterView.OnItemClickListener {
	final RecordFragment fragment;

	ReportItemClickListener(RecordFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Rows without a tvReportSID view are ignored. The SID text is the key for loadDetails, and
	 * when no detail rows match, the dialog items are null.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		View sid = view.findViewById(R.id.tvReportSID);

		if (sid != null) {
			String SID = ((TextView) sid).getText().toString();
			AlertDialogBuilder builder = new AlertDialogBuilder(fragment.getHostActivity());
			builder.setTitle(R.string.send_report_devinfo_title);
			builder.setItems(fragment.loadDetails(SID).getStringArray("resArray"), null);
			builder.setPositiveButton(R.string.yes, null);
			builder.show();
		}
	}
}
