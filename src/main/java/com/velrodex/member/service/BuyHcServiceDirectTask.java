/*
 * Places a service order for one commodity on a background thread, with no payment step, and
 * reports the outcome on the UI thread. It orders with no uid or extra info, and treats a reply
 * status of 2 as the service being obtained. The result codes are the base task's: 1 means no
 * network, 2 means failure and 3 means success; a parsed reply with any other status leaves 0.
 */
package com.velrodex.member.service;

import android.app.Activity;
import android.widget.Toast;

import com.google.gson.Gson;
import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderUtils;

import org.json.JSONObject;

class BuyHcServiceDirectTask extends BuyHcServiceTask {
  /**
   * Hides the base class field of the same name; both point at the same activity, because
   * super(activity) stores it too.
   */
  final BuyHcServiceActivity activity;

  @Override
  protected Integer doInBackground(String... strings) {
    return requestOrder(strings);
  }

  @Override
  protected void onPostExecute(Integer integer) {
    handleResult(integer);

  }


  public BuyHcServiceDirectTask(BuyHcServiceActivity activity, Commodity commodity, CountPrice countPrice) {
    // Leaves the base with type 0 and payMethod -1; the lines below then set commodity and
    // countPrice, which the base's one-argument constructor leaves null.
    super(activity);
    this.activity = activity;
    this.commodity = commodity;
    this.countPrice = countPrice;

  }

  @Override
  protected void onPreExecute() {
    progressDialog = SenderUtils.createProgressDialog(activity.mContext, null, activity.getString(R.string.outing_service),
        false, false);
    progressDialog.show();
  }

  @Override
  protected Integer requestOrder(String... params) {
    if (!SenderUtils.isNetworkAvailable(activity.mContext)) {
      return 1;
    }
    int resultCode = 0;
    Gson gson = new Gson();
    try {
        JSONObject orderRespone = new JSONObject(Commodity.orderSerive(activity.mContext, commodity, null, null));
        HcOrderRespone orderResponse = gson.fromJson(orderRespone.toString(),
            HcOrderRespone.class);
        if (orderResponse != null) {
          if (orderResponse.getStatus() == 2) {
            resultCode = 3;
            // Runs inside requestOrder, before the task returns, so the activity hears of the
            // service before handleResult shows the toast and calls onBuySuccess.
            activity.onServiceObtained();
          }

        } else {
          resultCode = 2;
        }

    } catch (Exception e) {
      e.printStackTrace();
      resultCode = 2;
    }

    return resultCode;

  }

  @Override
  protected void handleResult(Integer aBoolean) {

    // Skips all UI work, including dismissing the dialog, once the host activity is finishing;
    // mContext must be an Activity or the cast throws.
    if (((Activity) activity.mContext).isFinishing()) {
      return;
    }
    if (null != progressDialog) {
      progressDialog.dismiss();
    }

    if (aBoolean == 3) {//success
      Toast.makeText(activity.mContext, activity.getString(R.string.buy_successs),
          Toast.LENGTH_LONG)
          .show();
      activity.onBuySuccess();
    } else if (aBoolean == 1) {
      Toast.makeText(activity.mContext, activity.getString(R.string.global_network_fail),
          Toast.LENGTH_SHORT)
          .show();
    } else {
      // Code 2 and also 0, a reply whose status isn't 2, both end up here.
      activity.onBuyFailed();
    }
  }




}
