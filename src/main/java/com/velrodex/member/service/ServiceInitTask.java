/*
 * Background sync of the user's service data, followed by a refresh of BuyHcServiceActivity.
 * runTask fetches only when the network is available and always returns null; finishTask calls
 * refreshViews(false) either way unless the screen is finishing.
 */
package com.velrodex.member.service;

import android.app.Activity;
import android.os.AsyncTask;

import com.velrodex.sender.MyServeSync;
import com.velrodex.sender.SenderUtils;

class ServiceInitTask extends AsyncTask {
	final BuyHcServiceActivity activity;

	ServiceInitTask(BuyHcServiceActivity buyhcservice) {
		super();
		activity = buyhcservice;
	}

	protected Integer runTask(String as[]) {
		if (SenderUtils.isNetworkAvailable(activity.mContext)) {
			MyServeSync.fetchUserServe(activity.mContext);
		}
		return null;
	}

	protected void finishTask(Integer integer) {
		super.onPostExecute(integer);
		if (!((Activity) activity.mContext).isFinishing())
			activity.refreshViews(false);
	}

	protected Object doInBackground(Object aobj[]) {
		return runTask((String[]) aobj);
	}

	protected void onPostExecute(Object obj) {
		finishTask((Integer) obj);
	}
}
