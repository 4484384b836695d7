package com.velrodex.sms.ui;

import android.database.Cursor;
import android.os.Handler;

/**
 * Resends every message of the undelivered list, then posts the callback to the handler's thread.
 */
class RetryAllThread extends Thread {
	final UndeliveredMessagesActivity activity;
	private final Handler handler;
	private final Runnable callback;

	RetryAllThread(UndeliveredMessagesActivity activity, Handler handler, Runnable callback) {
		this.activity = activity;
		this.handler = handler;
		this.callback = callback;
	}

	public void run() {
		Cursor cursor = activity.cursor;
		cursor.moveToPosition(-1);
		while (cursor.moveToNext()) {
			UndeliveredMessagesActivity.resendMessage(cursor.getLong(2), cursor.getLong(1),
					cursor.getString(0), activity);
		}
		handler.post(callback);
	}
}
