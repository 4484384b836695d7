package com.velrodex.sms.ui.schedule;

import android.content.DialogInterface;
import android.util.SparseArray;
import android.view.View;

/**
 * "Yes" of the delete confirmation. In batch mode the checked tasks are deleted and batch mode
 * ends; otherwise the task that the list's cursor points at is deleted.
 */
class ConfirmDeleteListener implements DialogInterface.OnClickListener {
	final ScheduleTaskList activity;

	ConfirmDeleteListener(ScheduleTaskList activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		if (activity.batchMode) {
			SparseArray<Integer> selected = activity.taskAdapter.getSelectedIds();
			for (int i = 0; i < selected.size(); i++) {
				ScheduleManager.deleteTask(activity, selected.valueAt(i));
			}
			new CancelClickListener(activity).onClick(null);
		} else {
			ScheduleManager.deleteTask(activity, activity.cursor.getLong(0));
		}
	}
}
