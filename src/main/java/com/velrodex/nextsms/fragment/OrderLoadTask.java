/*
 * Fetches the user's orders in the background and turns the returned JSON into the string maps
 * that the order list rows display. doInBackground calls the sync service off the main thread;
 * onPostExecute, back on the main thread, refills fragment.orders, calls setupList, stops
 * whichever pull-to-refresh indicator is spinning and clears fragment.refreshTask. The server's
 * numeric buyType is turned here into a localized label and recipient name, and the adapter later
 * compares those labels.
 */
package com.velrodex.nextsms.fragment;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.velrodex.nextsms.R;
import com.velrodex.sender.MyServeSync;
import com.velrodex.sender.SenderUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class OrderLoadTask extends AsyncTask<Void, Void, String> {
  final OrderListFragment fragment;

  OrderLoadTask(OrderListFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  protected void onPreExecute() {
    super.onPreExecute();
  }

  @Override
  protected String doInBackground(Void... args) {
    return fetchOrdersJson(args);
  }

  @Override
  protected void onPostExecute(String jsonString) {
    parseOrders(jsonString);
  }

  /**
   * Returns the raw response text from MyServeSync for the host activity.
   */
  protected String fetchOrdersJson(Void... args) {
    HashMap<String, String> orders = new HashMap<String, String>();
    return MyServeSync.fetchOrdersList(fragment.getHostActivity());
  }

  protected void parseOrders(String jsonString) {
    // With no host activity the method returns at once, which also skips the indicator reset and
    // the refreshTask reset below.
    if (fragment.getHostActivity() == null) {
      return;
    }

    if (jsonString != null && !TextUtils.isEmpty(jsonString)) {
      // Cleared before parsing, so a JSONException part-way leaves only the orders parsed so far,
      // and setupList is then not called.
      fragment.orders.clear();
      JSONObject jo;
      try {
        jo = new JSONObject(jsonString);
        JSONArray valuesJSON = jo.getJSONArray("userOrdersList");

        for (int i = 0; i < valuesJSON.length(); i++) {
          JSONObject item = valuesJSON.getJSONObject(i);
          int buyType = item.getInt("buyType");
          Long orderTimeL = item.getLong("orderTimeL");
          HashMap<String, String> folder = new HashMap<String, String>();
          // Codes 1, 2 and 5 are the user's own orders under the "myself" name; 3, 4 and 6 take
          // the name from toUserName, and 6 also formats that name into its label. Any other code
          // leaves both keys unset.
          switch (buyType) {
          case 1:
            folder.put("toUserName", fragment.getString(R.string.order_myself));
            folder.put("buyType", fragment.getString(R.string.buytype_oneself_renew));
            break;
          case 2:
            folder.put("toUserName", fragment.getString(R.string.order_myself));
            folder.put("buyType", fragment.getString(R.string.buytype_oneself_update));
            break;
          case 3:
            folder.put("toUserName", item.getString("toUserName"));
            folder.put("buyType", fragment.getString(R.string.buytype_another_renew));
            break;
          case 4:
            folder.put("toUserName", item.getString("toUserName"));
            folder.put("buyType", fragment.getString(R.string.buytype_another_update));
            break;
          case 5:
            folder.put("toUserName", fragment.getString(R.string.order_myself));
            folder.put("buyType", fragment.getString(R.string.buytype_oneself));
            break;
          case 6:
            folder.put("toUserName", item.getString("toUserName"));
            folder.put("buyType", fragment.getString(R.string.buytype_another, item.getString("toUserName")));
            break;

          default:
            break;
          }

          // The date format comes from the pkey_date_format preference, falling back to "default",
          // and is read again for each order.
          SharedPreferences preferences = SenderUtils.getPreferences(fragment.getHostActivity());
          String dateFormatType = preferences.getString("pkey_date_format", "default");

          folder.put("orderTimeL", SenderUtils.formatDate(fragment.getHostActivity(), orderTimeL, dateFormatType));
          // isNull is true for an absent key as well as a JSON null; otherwise the two names are
          // joined, for example disname "A" and pname "B" give "A B".
          if (item.isNull("disname")) {
            folder.put("pname", item.getString("pname"));
          } else {
            folder.put("pname", item.getString("disname") + " " + item.getString("pname"));
          }
          // getString throws for any missing key here, which ends the loop through the catch
          // below.
          folder.put("dname", item.getString("dname"));
          folder.put("mname", item.getString("mname"));
          folder.put("cname", item.getString("cname"));
          folder.put("ptname", item.getString("ptname"));
          folder.put("price", item.getString("price"));
          folder.put("integrate", item.getString("integrate"));
          folder.put("orderNo", item.getString("orderNo"));
          fragment.orders.add(folder);
        }
        fragment.setupList();
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    super.onPostExecute(jsonString);
    if (fragment.refreshLayout.isRefreshing()) {
      fragment.refreshLayout.setRefreshing(false);
    }
    if (fragment.emptyRefreshLayout.isRefreshing()) {
      fragment.emptyRefreshLayout.setRefreshing(false);
    }
    // Drops the fragment's reference to this task once its result has been handled.
    fragment.refreshTask = null;
  }
}
