package com.velrodex.sms.ui;

import android.database.Cursor;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

/**
 * Resends every message of the undelivered list, then posts the callback to the handler's thread.
 */
class RetryAllThread extends Thread {
	final UndeliveredMessagesActivity activity;
	private final Handler handler;
	private final Runnable callback;
	private final List<Object[]> rows = new ArrayList<Object[]>();

	RetryAllThread(UndeliveredMessagesActivity activity, Handler handler, Runnable callback) {
		this.activity = activity;
		this.handler = handler;
		this.callback = callback;
		// Rows are copied here on the calling thread, so the worker never moves the list's cursor.
		Cursor cursor = activity.cursor;
		cursor.moveToPosition(-1);
		while (cursor.moveToNext()) {
			rows.add(new Object[]{cursor.getLong(2), cursor.getLong(1), cursor.getString(0)});
		}
	}

	public void run() {
		for (Object[] row : rows) {
			UndeliveredMessagesActivity.resendMessage((Long) row[0], (Long) row[1],
					(String) row[2], activity);
		}
		handler.post(callback);
	}
}
