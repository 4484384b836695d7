/*
 * Background job for the purchase screen that either loads commodity lists or prices one
 * commodity, then updates BuyHcServiceActivity. The constructor picks a type: 1, 2 and 3 fetch all
 * goods, a friend's goods or the user's own goods, and 4 prices the given commodity. onPreExecute
 * shows a dialog or the inline spinner. runTask fills the activity's tryOutCommodities and
 * notTryOutCommodities, or this task's countPrice, and returns a code: 1 offline, 2 error, 3 data,
 * 4 empty. runTask assigns the activity's list fields from the worker thread, and showResult reads
 * them afterwards on the UI thread.
 */
package com.velrodex.member.service;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velrodex.im.util.MyInfoManager;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.AlertDialogBuilder;
import com.velrodex.sender.SenderUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class CommodityLoadTask extends AsyncTask {
	/**
	 * Activity whose fields this task reads and writes in every phase; also the source of
	 * mContext.
	 */
	final BuyHcServiceActivity activity;
	/**
	 * Selects the work: 1, 2 or 3 load a list, 4 prices commodity; runTask's else branch treats
	 * any value outside 1 to 3 as a pricing request.
	 */
	private int type;
	private Commodity commodity;
	/**
	 * Parsed pricing reply; set only by the pricing branch and read in showResult for its status.
	 */
	private CountPrice countPrice;
	private Friend friend;

	CommodityLoadTask(BuyHcServiceActivity buyHcServiceActivity, int loadType) {
		super();
		activity = buyHcServiceActivity;
		type = loadType;
	}

	/**
	 * Pricing constructor: type 4 sends onPreExecute to the modal dialog and runTask to the
	 * pricing branch.
	 */
	CommodityLoadTask(BuyHcServiceActivity buyHcServiceActivity, Commodity selectedCommodity) {
		super();
		activity = buyHcServiceActivity;
		type = 4;
		commodity = selectedCommodity;
		countPrice = null;
	}

	/**
	 * Type 2 loads a friend's goods; runTask takes the user name for it from
	 * activity.targetFriend.
	 */
	CommodityLoadTask(BuyHcServiceActivity buyHcServiceActivity, Friend targetFriend) {
		super();
		activity = buyHcServiceActivity;
		type = 2;
		friend = targetFriend;
	}

	protected void onPreExecute() {
		super.onPreExecute();
		// Pricing shows a modal dialog that cannot be cancelled. List loading swaps the content
		// for the inline spinner.
		if (type == 4) {
			activity.progressDialog = SenderUtils.showProgressDialog(activity.mContext, null,
					activity.getString(R.string.group_select_wait_title));
			activity.progressDialog.setCancelable(false);
		} else {
			activity.loadingProgress.setVisibility(View.VISIBLE);
			activity.contentLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns a code for showResult: 1 when offline, 2 when any step throws, 3 when there is
	 * something to show, 4 when both lists are empty or the price reply parses to null.
	 */
	protected Integer runTask(String params[]) {
		JSONObject jsonToJsonRef, jsonList;
		Integer jresult = null;
		try {
			if (!SenderUtils.isNetworkAvailable(activity.mContext)) {
				return Integer.valueOf(1);
			} else {
				Gson gsonobj = new Gson();

				if (type == 1 || type == 2 || type == 3) {
					switch (type) {
					case 1:
						jsonToJsonRef = new JSONObject(Commodity.getAllGoods());
						break;
					case 2:
						jsonToJsonRef = new JSONObject(Commodity.getUserGoods(activity.mContext, activity.targetFriend.getUserName()));
						break;
					case 3:
						jsonToJsonRef = new JSONObject(Commodity.getMyGoods(activity.mContext));
						break;
					default:
						jsonToJsonRef = null;
					}
					JSONArray tryOutArray;
					// Both keys must be present; getJSONArray throws on a missing key, and the
					// catch below turns that into result 2.
					tryOutArray = jsonToJsonRef.getJSONArray("tryOutCommodityList");
					// Gson builds the List through the TypeToken, and the cast to ArrayList relies
					// on Gson producing an ArrayList for a List target.
					activity.tryOutCommodities = (ArrayList<Commodity>) gsonobj.fromJson(tryOutArray.toString(),
							new TypeToken<List<Commodity>>() {
							}.getType());
					JSONArray notTryOutArray;
					notTryOutArray = jsonToJsonRef.getJSONArray("notTryOutCommodityList");
					activity.notTryOutCommodities = (ArrayList<Commodity>) gsonobj.fromJson(notTryOutArray.toString(),
							new TypeToken<List<Commodity>>() {
							}.getType());
					Commodity.lookGoodsVersion(activity.mContext);
					// Result is 3 if either list has entries. Example: no try-out items and two
					// others gives 3; both null or empty gives 4.
					if (activity.tryOutCommodities == null || activity.tryOutCommodities.isEmpty()) {
						if (activity.notTryOutCommodities == null || activity.notTryOutCommodities.isEmpty())
							jresult = Integer.valueOf(4);
						else
							jresult = Integer.valueOf(3);
					} else
						jresult = Integer.valueOf(3);
				} else {
					// Without a target friend the price is computed with a null user name.
					String s = null;
					if (activity.targetFriend != null)
						s = activity.targetFriend.getUserName();
					jsonList = new JSONObject(CountPrice.countPrice(activity.mContext, commodity, s));
					countPrice = gsonobj
							.fromJson(jsonList.toString(), CountPrice.class);
					if (countPrice != null) {
						// A try-out price also triggers syncMyInfo before the task returns.
						if (commodity.getIsTryOut() == Commodity.TRY_OUT)
							MyInfoManager.getInstance().syncMyInfo();
						jresult = Integer.valueOf(3);
					} else {
						jresult = Integer.valueOf(4);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return Integer.valueOf(2);
		}
		return jresult;
	}

	protected void onCancelled() {
		super.onCancelled();
	}

	protected void showResult(Integer result) {
		super.onPostExecute(result);
		// Results are dropped if the screen is finishing. orderTask and currentRequest are
		// cleared only when they are used.
		if (!((Activity) activity.mContext).isFinishing()) {
			activity.orderTask = null;
			activity.currentRequest = null;
			// Pricing path: the dialog from onPreExecute is closed first, and further dialogs
			// follow only for result 3, so codes 1, 2 and 4 just close it.
			if (type == 4) {
				activity.progressDialog.dismiss();
				if (result.intValue() == 3) {
					String s;
					String s1;
					String s2;
					// Branches on the status in countPrice; -1 and any unlisted status both call
					// showPurchaseFailed.
					switch (countPrice.getStatus()) {
					// Message joins the nickname with the integrate_not_enough text carrying the
					// current integrate value; the positive button gets a type 3
					// PurchaseOptionListener.
					case -11:
						if (activity.targetFriend == null)
							s = MyInfoManager.getInstance().getUserName();
						else
							s = activity.targetFriend.getUserName();
						s2 = "" + MyInfoManager.getInstance().getIntegrate();
						s1 = MyInfoManager.getInstance().getNickname()
								+ activity.getString(R.string.integrate_not_enough,
										new Object[] { s2 });

						(new AlertDialogBuilder(activity.mContext)).setTitle(R.string.bind_alert_title)
								.setMessage(s1)
								.setPositiveButton(R.string.get_integrate, new PurchaseOptionListener(activity, 3))
								.setNegativeButton(R.string.no, null).show();

						break;

					// Shows the email_unbind text with the friend's user name, or the user's own
					// when no friend is targeted.
					case -7:
						if (activity.targetFriend == null)
							s2 = MyInfoManager.getInstance().getUserName();
						else
							s2 = activity.targetFriend.getUserName();
						s = activity.getString(R.string.email_unbind, new Object[] { s2 });
						activity.showBindDialog(s, R.string.bind_alert_negative,
								new PurchaseOptionListener(activity, 1));
						break;

					// Same as -7 but with phone_unbind; listener type 0 opens BindTelNumber.
					case -6:
						if (activity.targetFriend == null)
							s1 = MyInfoManager.getInstance().getUserName();
						else
							s1 = activity.targetFriend.getUserName();
						activity.showBindDialog(
								activity.getString(R.string.phone_unbind, new Object[] { s1 }),
								R.string.bind_alert_negative, new PurchaseOptionListener(
										activity, 0));
						break;

					// Hands off to confirmTryOut or confirmPurchase depending on the commodity's
					// try-out flag.
					case 1: // '\001'
						if (commodity.getIsTryOut() == Commodity.TRY_OUT) {
							activity.confirmTryOut(countPrice, commodity);
						}else {
							activity.confirmPurchase(countPrice, commodity);
						}
						break;

					case -1:
						activity.showPurchaseFailed();
						return;

					default:
						activity.showPurchaseFailed();
						return;
					}
				}

			} else {
				// List path, result 3: reveal the content and feed both adapters; the try-out
				// section hides when its list is empty.
				if (result.intValue() == 3) {
					activity.refreshViews(true);
					activity.setEmptyViewVisibility(View.GONE);
					activity.loadingProgress.setVisibility(View.GONE);
					activity.contentLayout.setVisibility(View.VISIBLE);
					activity.tryOutAdapter.setCommodities(activity.tryOutCommodities);
					activity.tryOutAdapter.notifyDataSetChanged();
					if (!activity.tryOutCommodities.isEmpty()) {
						activity.tryOutSection.setVisibility(View.VISIBLE);
					} else {
						activity.tryOutSection.setVisibility(View.GONE);
					}
					activity.notTryOutAdapter.setCommodities(activity.notTryOutCommodities);
					activity.notTryOutAdapter.notifyDataSetChanged();
				} else {
					// Result 4 shows the empty view, 1 defers to showNoNetwork, and 2 shows the
					// empty view plus a failure toast.
					if (result.intValue() == 4) {
						activity.setEmptyViewVisibility(View.VISIBLE);
						activity.loadingProgress.setVisibility(View.GONE);
						activity.contentLayout.setVisibility(View.GONE);
					} else {
						if (result.intValue() == 1) {
							activity.showNoNetwork();
						} else {
							activity.setEmptyViewVisibility(View.VISIBLE);
							activity.loadingProgress.setVisibility(View.GONE);
							activity.contentLayout.setVisibility(View.GONE);
							Toast.makeText(activity.mContext, R.string.toast_request_failed, Toast.LENGTH_LONG)
									.show();
						}
					}
				}
			}
		}
	}

	/**
	 * Worker-thread entry; params are cast to String[] and passed on, though runTask does not read
	 * them.
	 */
	protected Object doInBackground(Object params[]) {
		return runTask((String[]) params);
	}

	/**
	 * Runs on the UI thread; the Integer cast matches runTask's return type.
	 */
	protected void onPostExecute(Object result) {
		showResult((Integer) result);
	}
}
