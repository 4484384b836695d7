package com.velrodex.sms.ui.schedule;

import android.view.View;

/**
 * The batch bar's confirm button asks to delete the checked tasks; with none checked it does
 * nothing.
 */
class ConfirmClickListener implements View.OnClickListener {
	final ScheduleTaskList activity;

	ConfirmClickListener(ScheduleTaskList activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		if (activity.taskAdapter.getCheckedCount(activity.taskAdapter.getCount()) > 0) {
			activity.confirmDelete();
		}
	}
}
