package com.velrodex.sms.ui.schedule;

import android.view.View;

/**
 * The title bar's add button composes a new scheduled message.
 */
class AddButtonListener implements View.OnClickListener {
	final ScheduleTaskList activity;

	AddButtonListener(ScheduleTaskList activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.openComposeScheduled();
	}
}
