/*
 * Loads the user's space figures in the background and, on the UI thread, writes them into the
 * owning SpaceFragment's fields before calling updateViews. Whether or not parsing succeeds, it
 * stops the spinner and clears the fragment's task field so that another refresh can start.
 */
package com.velrodex.nextsms.fragment;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.velrodex.nextsms.R;
import com.velrodex.sender.MyServeSync;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class SpaceInfoTask extends AsyncTask<Void, Void, String> {
	final SpaceFragment owner;

	SpaceInfoTask(SpaceFragment spaceFragment) {
		owner = spaceFragment;
	}

	@Override
	protected String doInBackground(Void... params) {
		Map parms = new HashMap();
		String userSpaceJsonString = MyServeSync.fetchUserSpace(owner.getActivity());
		return userSpaceJsonString;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(String spaceJsonString) {
		if (spaceJsonString != null && !TextUtils.isEmpty(spaceJsonString)) {
			try {
				owner.sizeRatios.clear();
				owner.sizeStrings.clear();

				JSONObject json = new JSONObject(spaceJsonString)
						.getJSONObject("userSpace");
				owner.totalSize = json.getLong("totalSize");
				owner.usedSize = json.getLong("usedSize");
				String[] keys = owner.getResources().getStringArray(
						R.array.item_space_title_key_array);
				// Each key gives a raw size string and its share of the larger of total and used;
				// with total 1000, used 1200 and a key of 300, the share is 300 / 1200 = 0.25.
				for (String key : keys) {
					owner.sizeStrings.add(json.getString(key));
					if (owner.totalSize >= owner.usedSize) {
						owner.sizeRatios.add((float) (json.getDouble(key) / owner.totalSize));
					} else {
						owner.sizeRatios.add((float) (json.getDouble(key) / owner.usedSize));
					}

				}

				// Appends the free-space entry as total minus used, or "0" when the space is full
				// or over, which makes sizeStrings one longer than sizeRatios.
				if(owner.totalSize > owner.usedSize){
					owner.sizeStrings.add(""+(owner.totalSize - owner.usedSize));
				}else{
					owner.sizeStrings.add("0");
				}

				owner.updateViews();
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		super.onPostExecute(spaceJsonString);
		owner.swipeRefresh.setRefreshing(false);
		owner.spaceInfoTask = null;
	}
}
