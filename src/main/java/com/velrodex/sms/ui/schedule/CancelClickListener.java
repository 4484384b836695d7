package com.velrodex.sms.ui.schedule;

import android.view.View;

/**
 * The batch bar's cancel button leaves batch mode, as the back key does.
 */
class CancelClickListener implements View.OnClickListener {
	final ScheduleTaskList activity;

	CancelClickListener(ScheduleTaskList activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.batchMode = false;
		activity.taskAdapter.setBatchMode(false);
		activity.listView.invalidateViews();
		activity.buttonBar.setVisibility(View.GONE);
	}
}
