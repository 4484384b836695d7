package com.velrodex.sms.ui;

import android.database.Cursor;
import android.os.Handler;

import com.velrodex.common.NameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * Deletes every message of the undelivered list, then posts the callback to the handler's thread.
 * The (transport type, id) pairs are read out before any row is deleted.
 */
class DeleteAllThread extends Thread {
	final UndeliveredMessagesActivity activity;
	private final Handler handler;
	private final Runnable callback;

	DeleteAllThread(UndeliveredMessagesActivity activity, Handler handler, Runnable callback) {
		this.activity = activity;
		this.handler = handler;
		this.callback = callback;
	}

	public void run() {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		Cursor cursor = activity.cursor;
		if (cursor.moveToFirst()) {
			do {
				list.add(new NameValuePair(cursor.getString(0), "" + cursor.getLong(1)));
			} while (cursor.moveToNext());
		}
		for (NameValuePair pair : list) {
			UndeliveredMessagesActivity.deleteUndeliveredById(activity, pair.getKey(), pair.getValue());
		}
		handler.post(callback);
	}
}
