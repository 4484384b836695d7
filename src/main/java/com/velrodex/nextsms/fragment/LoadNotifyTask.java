package com.velrodex.nextsms.fragment;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.velrodex.sender.MyServeSync;

import java.util.HashMap;
import java.util.Map;

/**
 * Syncs notices from the server off the main thread, then reloads the local list.
 */
class LoadNotifyTask extends AsyncTask{
	final NotifyFragment owner;
	LoadNotifyTask(NotifyFragment notifyFragment){
		owner=notifyFragment;
	}
	@Override
	protected Object doInBackground(Object... params) {
		return loadInBackground((Void[]) params);
	}
	@Override
	protected void onPostExecute(Object result) {
		onLoaded((String) result);
	}
	@Override
	protected void onPreExecute() {
		
		super.onPreExecute();
	}
	protected String loadInBackground(Void... v) {
		final Map<String, Object> maps = new HashMap<String, Object>();
		final String result = MyServeSync.syncNotices(owner.getActivity());
			return result;
	}
	protected void onLoaded(String result) {
		// Only a non-null, non-empty sync result triggers a reload.
		if (result != null && !TextUtils.isEmpty(result)) {
			owner.loadCursor();
		}
		// Drops the fragment's reference, so onDestroyView does not cancel a finished task.
		if(owner.loadTask != null){
			owner.loadTask = null;
		}
		super.onPostExecute(result);
	}
		
	}
