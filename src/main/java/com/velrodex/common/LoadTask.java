package com.velrodex.common;

import android.content.Context;
import android.os.AsyncTask;

/**
 * The running task of a RequestTaskManager: shows the manager's dialog, runs the callback's work
 * in the background and hands its result on. As a Runnable it is the timeout, which cancels it.
 * mContext is cleared when the task is cancelled or detached, and then no result is delivered.
 */
class LoadTask extends AsyncTask<Object, Void, Integer> implements Runnable {

	private final RequestTaskManager manager;
	private final TaskCallback callback;
	Context mContext;

	LoadTask(RequestTaskManager manager, Context context) {
		this.manager = manager;
		this.callback = manager.taskCallback;
		this.mContext = context;
	}

	@Override
	protected void onPreExecute() {
		manager.updateDialog(mContext, true);
	}

	@Override
	protected Integer doInBackground(Object... params) {
		return callback.doInBackground(params);
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (mContext == null) {
			return;
		}
		manager.complete();
		callback.onPostExecute(result);
	}

	@Override
	public void run() {
		// timed out
		manager.cancelAndNotify();
		manager.complete();
	}
}
