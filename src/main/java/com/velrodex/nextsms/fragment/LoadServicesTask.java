/*
 * Loads the user's services off the UI thread and rebuilds ServiceFragment's three lists from the
 * JSON reply. doInBackground only fetches the string, while onPostExecute parses it on the UI
 * thread and redraws through updateServiceLists. It then stops both refresh spinners and clears
 * the fragment's loadTask so another load may start.
 */
package com.velrodex.nextsms.fragment;

import android.os.AsyncTask;
import android.text.TextUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.velrodex.sender.MyServeSync;

class LoadServicesTask extends AsyncTask<Void, Integer, String> {

    final ServiceFragment owner;
    LoadServicesTask(ServiceFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    protected String doInBackground(Void... voids) {
        HashMap<String, String> parMap = new HashMap();
        String result = MyServeSync.fetchServeList(owner.getHostActivity());

        return result;
    }

    @Override

    protected void onPostExecute(String json) {
        // The views and resources used below need the host activity, so without one the task stops
        // here.
        if (owner.getHostActivity() == null) {
            return;
        }
        // A null or empty reply leaves the lists as they were; only the spinners are stopped
        // below.
        if ((json != null) && (!TextUtils.isEmpty(json))) {

            // Cleared before parsing so a reload replaces the rows; a section that is missing or
            // null leaves its list empty.
            owner.currentServices.clear();
            owner.futureServices.clear();
            owner.outdatedServices.clear();

            try {

                JSONObject jsonObject = new JSONObject(json);
                JSONObject objOfServiceList = jsonObject.getJSONObject("userServeList");


                if (!objOfServiceList.isNull("userServeNow")) {

                    // userServeNow is a single object, while the future and outmoded sections are
                    // arrays, so one reply puts at most one item in the current list.
                    JSONObject objNowServices = objOfServiceList.getJSONObject("userServeNow");
                    ServiceFragment.addServiceItem(owner.getHostActivity(), objNowServices, owner.currentServices, false);
                }


                if (!objOfServiceList.isNull("userServeFuture")) {

                    JSONArray objArrayOfFutureServices = objOfServiceList.getJSONArray("userServeFuture");

                    for (int i = 0; i < objArrayOfFutureServices.length(); i++) {

                        JSONObject futureObj = objArrayOfFutureServices.getJSONObject(i);


                        ServiceFragment.addServiceItem(owner.getHostActivity(), futureObj, owner.futureServices, false);

                    }

                }

                if (!objOfServiceList.isNull("userServeOutmoded")) {

                    JSONArray objArrayOfOutdatedServices = objOfServiceList.getJSONArray("userServeOutmoded");

                    for (int i = 0; i < objArrayOfOutdatedServices.length(); i++) {

                        JSONObject outDatedObj = objArrayOfOutdatedServices.getJSONObject(i);


                        ServiceFragment.addServiceItem(owner.getHostActivity(), outDatedObj, owner.outdatedServices, true);

                    }
                }

                owner.updateServiceLists();
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }


        super.onPostExecute(json);

        if (owner.refreshLayout.isRefreshing())
            owner.refreshLayout.setRefreshing(false);
        if (owner.emptyRefreshLayout.isRefreshing())
            owner.emptyRefreshLayout.setRefreshing(false);
        owner.loadTask = null;
    }

    @Override

    protected void onPreExecute() {

        super.onPreExecute();

    }

}
