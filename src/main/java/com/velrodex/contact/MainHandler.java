/*
 * Completion handler for the worker threads. For any message it closes and clears the shared wait
 * dialog, drops all ticks, redraws the list and requeries the group cursor, so changes made off
 * the main thread show up.
 */
package com.velrodex.contact;

import android.os.Handler;
import android.os.Message;

class MainHandler extends Handler {
	final HcGroupExActivity activity;
	
	MainHandler(HcGroupExActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (activity.waitDialog != null) {
			activity.waitDialog.dismiss();
			activity.waitDialog = null;
		}
		((ContactGroupAdapter) activity.memberAdapter).clearSelections();
		((ContactGroupAdapter) activity.memberAdapter).notifyDataSetChanged(true);
		((ContactGroupAdapter) activity.memberAdapter).getCursor()
				.requery();
		super.handleMessage(msg);
	}

}
