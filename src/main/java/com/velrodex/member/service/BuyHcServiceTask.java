/*
 * Background order task with two modes, chosen by type. Mode 0 places an order for a commodity,
 * for the activity's friend if one is set, and checks the server price against the quoted
 * CountPrice. On a match it stores the order id on the activity and, for pay method 0, opens the
 * PayPal payment flow. Mode 1 reports a finished order by id and token, then tells the activity
 * whether the purchase succeeded. doInBackground returns a code (1 no network, 2 failure, 3
 * success, 0 otherwise) that onPostExecute passes to handleResult on the UI thread.
 */
package com.velrodex.member.service;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.LoadingDialog;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;

import org.json.JSONObject;

class BuyHcServiceTask extends AsyncTask<String, Void, Integer> {
  final BuyHcServiceActivity activity;
  protected LoadingDialog progressDialog;
  protected Commodity commodity;
  /**
   * Set in the background by requestOrder in mode 0; handleResult reads it later on the UI thread
   * for the price to charge.
   */
  private HcOrderRespone orderResponse;
  protected CountPrice countPrice;
  private String extraInfo;

  /**
   * 0 places an order and 1 reports a finished order; any other value makes requestOrder return 0
   * after the network check, and handleResult then only dismisses the dialog.
   */
  private int type;

  private String orderId;
  private String orderToken;

  /**
   * 0 selects PayPal; any other value shows the billing message in onPreExecute, and no payment is
   * launched.
   */
  private int payMethod = -1;


  @Override
  protected Integer doInBackground(String... strings) {
    return requestOrder(strings);
  }

  @Override
  protected void onPostExecute(Integer integer) {
    handleResult(integer);
  }

  public BuyHcServiceTask(BuyHcServiceActivity activity) {
    this(activity, 0, -1, (Commodity) null, (CountPrice) null, (String) null);
  }

  public BuyHcServiceTask(BuyHcServiceActivity activity, int type, int payMethod, Commodity commodity, CountPrice countPrice, String extraInfo) {
    this.activity = activity;
    this.type = type;
    this.commodity = commodity;
    this.countPrice = countPrice;
    this.extraInfo = extraInfo;
    this.payMethod = payMethod;
  }

  /**
   * Mode 1 form: only the order id and token are needed, and commodity and countPrice stay null.
   */
  public BuyHcServiceTask(BuyHcServiceActivity activity, int type, int payMethod, String orderId, String orderToken) {
    this.activity = activity;
    this.type = type;
    this.orderId = orderId;
    this.orderToken = orderToken;
    this.payMethod = payMethod;

  }

  @Override
  protected void onPreExecute() {
    super.onPreExecute();
    if (1 == type) {
      progressDialog = SenderUtils.createProgressDialog(activity.mContext, null, activity.getString(R.string.outing_service),
          false, false);
      progressDialog.show();
    } else {
      // Example: payMethod 0 shows the PayPal message, while -1 or any other value shows the
      // billing message.
      String msg = payMethod == 0 ? activity.getString(R.string.go_paypal) : activity.getString(R.string.go_android_billing);
      progressDialog = SenderUtils.createProgressDialog(activity.mContext, null, msg,
          false, false);
      progressDialog.show();
    }

  }

  protected Integer requestOrder(String... params) {
    if (!SenderUtils.isNetworkAvailable(activity.mContext)) {
      return 1;
    }
    int resultCode = 0;
    Gson gson = new Gson();
    try {
      switch (type) {
        case 0:
          String uid = null;
          if (activity.friend != null) {
            uid = activity.friend.getUserName();
          }

          // uid is the friend's user name when a friend is selected, otherwise null.
          JSONObject orderRespone = new JSONObject(Commodity.orderSerive(activity.mContext, commodity, uid, extraInfo));
          orderResponse = gson.fromJson(orderRespone.toString(),
              HcOrderRespone.class);

          // Fetches the client id at most once per activity and only for PayPal; it is kept on the
          // activity for handleResult.
          if (activity.clientId == null && payMethod == 0) {
            JSONObject token = new JSONObject(Commodity.markClientId(activity.mContext));
            activity.clientId = token.getString("cId");

          }
          // A null reply leaves resultCode at 0, which handleResult treats as failure, the same as
          // 2.
          if (orderResponse != null) {
            if (orderResponse.getStatus() == 1 && orderResponse.getUserOrder() != null) {
              // Exact float comparison: only an equal server price counts as success, and a
              // mismatch leaves 0, which leads to onOrderFailed.
              if (orderResponse.getUserOrder().getPrice() == countPrice.getPrice()) {
                activity.orderId = orderResponse.getUserOrder().getId() + "";
                resultCode = 3;
              }

            } else {
              resultCode = 2;
            }

          }
          break;
        case 1:
          //type=1,for order service over
          JSONObject result = new JSONObject(Commodity.orderServiceOver(activity.mContext, orderId, orderToken));
          if (result.getInt("status") == 1) {
            resultCode = 3;
            // When ordering for a friend, onServiceObtained is skipped, but onBuySuccess still
            // runs in handleResult.
            if (activity.friend == null) {
              activity.onServiceObtained();
            }

          } else {
            resultCode = 2;
          }
          break;
      }

    } catch (Exception e) {
      // Any network, parse or missing-key error, such as a JSONException from getInt or getString,
      // becomes code 2.
      e.printStackTrace();
      resultCode = 2;
    }

    return resultCode;

  }

  protected void handleResult(Integer aBoolean) {
    super.onPostExecute(aBoolean);
    // If the activity is finishing, this returns before dismissing the dialog.
    if (((Activity) activity.mContext).isFinishing()) {
      return;
    }
    if (null != progressDialog) {
      progressDialog.dismiss();
    }

    if (0 == type) {
      if (orderResponse != null) {
      }
      if (aBoolean == 3) {
        switch (payMethod) {
          case 0:
            // Passes the stored client id and SenderConfig.CLIENT_ID_KEY through
            // hcautz.decrpytByKey; the result is the id given to the PayPal service.
            String paypalKey = hcautz.getInstance().decrpytByKey(activity.clientId, SenderConfig.CLIENT_ID_KEY);
            // Example: disName "Promo" and pname "Basic" give "Promo(Basic)"; an empty disName
            // gives just "Basic".
            String pName = !TextUtils.isEmpty(commodity.getDisName()) ? (commodity.getDisName() + "(" + commodity.getPname() + ")") : commodity.getPname();
            PayPalHelper.startPayPalService(activity.mContext, paypalKey);
            // Charges the server's order price, which requestOrder has already matched against the
            // quoted price.
            PayPalHelper.startPayment((Activity) activity.mContext, orderResponse.getUserOrder().getPrice(), pName);
            break;
        }

      } else if (aBoolean == 1) {
        Toast.makeText(activity.mContext, activity.getString(R.string.global_network_fail),
            Toast.LENGTH_SHORT)
            .show();
      } else {
        activity.onOrderFailed();
        Toast.makeText(activity.mContext, activity.getString(R.string.info_fail), Toast.LENGTH_SHORT)
            .show();
      }

    } else if (type == 1) {
      if (aBoolean == 3) {//success
        Toast.makeText(activity.mContext, activity.getString(R.string.buy_successs),
            Toast.LENGTH_LONG)
            .show();
        activity.onBuySuccess();
      } else {
        activity.onBuyFailed();
      }
    }


  }


}
