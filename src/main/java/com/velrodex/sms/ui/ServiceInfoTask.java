/*
 * Loads service data for ServiceActivity off the main thread. The background step first syncs
 * notices and then fetches a service-info string. Back on the main thread, the string is parsed as
 * JSON and its userSpace, userServeList and userOrdersList parts go to the activity's
 * loadServiceData. The activity's loadTask reference is then cleared.
 */
package com.velrodex.sms.ui;

import android.os.AsyncTask;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.velrodex.sender.MyServeSync;

class ServiceInfoTask extends AsyncTask<Void,Void,String>{


		final ServiceActivity activity;
		private Long loadTimeMs = 0L; 
		private Long loadCount = 0L; 
		

		ServiceInfoTask(ServiceActivity serviceHomeTask) {
			this.activity = serviceHomeTask;
		}

		@Override
		protected String doInBackground(Void... params) {
			return loadInfo( params);
		}

		@Override
		protected void onPostExecute(String result) {
			handleResult(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}


		protected String loadInfo(Void... params) {
			HashMap<String, Object> response = new HashMap<String, Object>();
			// Notices are synced before the info fetch, and both run on the background thread.
			MyServeSync.syncNotices(this.activity);
			return MyServeSync.fetchServeInfo(activity);
		}

		protected void handleResult(String result) {
			// A null result skips parsing, but the activity's loadTask is still cleared below.
			if (result != null) {
				JSONObject json;
				try {
					
					// If any of the three keys is missing or has the wrong type, a JSONException
					// is thrown and printed, and loadServiceData is not called.
					json = new JSONObject(result);
					JSONObject userSpace = json.getJSONObject("userSpace");
					JSONObject userServeList = json.getJSONObject("userServeList");
					JSONArray userOrdersList = json.getJSONArray("userOrdersList");
					this.activity.loadServiceData(userSpace,userServeList,userOrdersList,this.activity.tabStrip,true);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			super.onPostExecute(result);
			// This runs on both success and failure, so the activity's reference to this task is
			// always cleared once it finishes.
			this.activity.loadTask = null;
		}

	}
