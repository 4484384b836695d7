package com.velrodex.member.service;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.paypal.android.sdk.payments.PaymentConfirmation;
import com.velrodex.common.TopBarActivity2;
import com.velrodex.im.util.MyInfoManager;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.AlertDialogBuilder;
import com.velrodex.nextsms.dialog.LoadingDialog;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sender.MyServeSync;
import com.velrodex.sms.ui.im.Login;

import java.util.ArrayList;

/**
 * Purchase screen: lists the try-out (paid with integrate points) and the paid commodities, prices
 * the tapped one, then places the order and pays through PayPal. An INTENT_KEY_FRIEND extra buys
 * for that friend. Buying needs a signed-in account (the "5" authorization).
 */
public class BuyHcServiceActivity extends TopBarActivity2 {
	private static final int REQUEST_CODE_LOGIN = 2;
	Context mContext;
	Friend friend;
	Friend targetFriend;
	String clientId;
	String orderId;
	AsyncTask orderTask;
	Commodity currentRequest;
	ArrayList<Commodity> tryOutCommodities = new ArrayList<Commodity>();
	ArrayList<Commodity> notTryOutCommodities = new ArrayList<Commodity>();
	CommodityAdapter tryOutAdapter;
	CommodityAdapter notTryOutAdapter;
	LoadingDialog progressDialog;
	ProgressBar loadingProgress;
	View contentLayout;
	View tryOutSection;
	TextView emptyView;
	TextView serviceView;
	EditText noteView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_hc_service);
		mContext = this;
		friend = (Friend) getIntent().getSerializableExtra("INTENT_KEY_FRIEND");
		targetFriend = friend;
		loadingProgress = (ProgressBar) findViewById(R.id.pd_wait);
		contentLayout = findViewById(R.id.ll_content);
		tryOutSection = findViewById(R.id.ll_tryout);
		emptyView = (TextView) findViewById(R.id.tv_no_data);
		serviceView = (TextView) findViewById(R.id.tv_service);
		tryOutAdapter = new CommodityAdapter(this, tryOutCommodities);
		tryOutAdapter.setListener(new BuyHcServiceActivity$TryOutCommodityClickHandler(this));
		((ListView) findViewById(R.id.lv_tryout)).setAdapter(tryOutAdapter);
		notTryOutAdapter = new CommodityAdapter(this, notTryOutCommodities);
		notTryOutAdapter.setListener(new BuyHcServiceActivity$CommodityClickHandler(this));
		((ListView) findViewById(R.id.lv_commodity)).setAdapter(notTryOutAdapter);
		setTopBarTitleRes(friend == null ? R.string.buy_service : R.string.key_select_give_friend);
		setViewSkin();
		new ServiceInitTask(this).execute(new String[0]);
	}

	boolean canBuy() {
		return hcautz.getInstance().checkAppAUTZ(this, "5");
	}

	void onCannotBuy() {
		Intent intent = new Intent(this, Login.class);
		intent.putExtra("need_login_result", true);
		startActivityForResult(intent, REQUEST_CODE_LOGIN);
	}

	AsyncTask createOrderTask(Commodity commodity) {
		currentRequest = commodity;
		return new CommodityLoadTask(this, commodity);
	}

	/**
	 * false after the user's service was synced: the buy ways of the commodities depend on it, so
	 * the lists are loaded again. true once the lists are loaded.
	 */
	void refreshViews(boolean loaded) {
		String service = MyInfoManager.getInstance().getServerName();
		if (friend != null) {
			serviceView.setText(getString(R.string.buytype_another, friend.getUserName()));
		} else if (TextUtils.isEmpty(service)) {
			serviceView.setText(R.string.buy_service_prompt);
		} else {
			serviceView.setText(service + " " + DateFormat.getDateFormat(this).format(MyInfoManager.getInstance().getLastQueryTime() * 1000));
		}
		if (!loaded) {
			if (friend != null) {
				new CommodityLoadTask(this, friend).execute(new String[0]);
			} else {
				new CommodityLoadTask(this, canBuy() ? 3 : 1).execute(new String[0]);
			}
		}
	}

	void setEmptyViewVisibility(int visibility) {
		emptyView.setText(R.string.no_data);
		emptyView.setVisibility(visibility);
	}

	void showNoNetwork() {
		loadingProgress.setVisibility(View.GONE);
		contentLayout.setVisibility(View.GONE);
		emptyView.setText(R.string.global_network_fail);
		emptyView.setVisibility(View.VISIBLE);
	}

	void showPurchaseFailed() {
		new AlertDialogBuilder(this).setTitle(R.string.bind_alert_title).setMessage(R.string.info_fail)
				.setPositiveButton(R.string.ok, null).show();
	}

	void showBindDialog(String message, int negativeText, PurchaseOptionListener listener) {
		new AlertDialogBuilder(this).setTitle(R.string.bind_alert_title).setMessage(message)
				.setPositiveButton(negativeText, listener).setNegativeButton(R.string.no, null).show();
	}

	private String describe(CountPrice countPrice, Commodity commodity) {
		java.text.DateFormat format = DateFormat.getDateFormat(this);
		String name = !TextUtils.isEmpty(commodity.getDisName()) ? commodity.getDisName() + "(" + commodity.getPname() + ")" : commodity.getPname();
		return name + "\n" + format.format(countPrice.getExpectBeginTimeL()) + " - " + format.format(countPrice.getExpectExpireTimeL());
	}

	void confirmTryOut(CountPrice countPrice, Commodity commodity) {
		new AlertDialogBuilder(this).setTitle(R.string.buy_service)
				.setMessage(describe(countPrice, commodity) + "\n" + countPrice.getIntegrate())
				.setPositiveButton(R.string.ok, new PurchaseOptionListener(this, 4, countPrice, commodity))
				.setNegativeButton(R.string.no, null).show();
	}

	/**
	 * A gift carries a note to the friend, which the order sends as its extra info.
	 */
	void confirmPurchase(CountPrice countPrice, Commodity commodity) {
		AlertDialogBuilder builder = new AlertDialogBuilder(this).setTitle(R.string.buy_service)
				.setMessage(describe(countPrice, commodity) + "\n" + getString(R.string.service_money, "" + countPrice.getPrice()));
		noteView = null;
		if (friend != null) {
			noteView = new EditText(this);
			builder.setView(noteView);
		}
		builder.setPositiveButton(R.string.ok, new PurchaseOptionListener(this, 2, countPrice, commodity))
				.setNegativeButton(R.string.no, null).show();
	}

	void onOrderFailed() {
		orderId = null;
	}

	/**
	 * Runs on the task's thread: the new service is fetched from the server there.
	 */
	void onServiceObtained() {
		new SyncServiceRunnable(this).run();
	}

	void onBuySuccess() {
		setResult(RESULT_OK);
		refreshViews(false);
		new AlertDialogBuilder(this).setTitle(R.string.buy_service).setMessage(R.string.buy_successs)
				.setPositiveButton(R.string.ok, new FinishClickListener(this)).show();
	}

	void onBuyFailed() {
		showPurchaseFailed();
	}

	/**
	 * Request 1 is the PayPal payment; its proof closes the order on the server.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_LOGIN && resultCode == RESULT_OK) {
			new ServiceInitTask(this).execute(new String[0]);
		} else if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
			PaymentConfirmation confirmation = (PaymentConfirmation) data.getSerializableExtra("com.paypal.android.sdk.paymentConfirmation");
			try {
				String paymentId = confirmation.toJSONObject().getJSONObject("response").getString("id");
				new BuyHcServiceTask(this, 1, 0, orderId, paymentId).execute(new String[0]);
			} catch (Exception e) {
				e.printStackTrace();
				onBuyFailed();
			}
		} else if (requestCode == 1) {
			onBuyFailed();
		}
	}

	@Override
	protected void setViewSkin() {
		super.setViewSkin();
		serviceView.setTextColor(getSkinColor(R.string.col_activity_textview_text_color));
		emptyView.setTextColor(getSkinColor(R.string.col_activity_textview_text_color));
	}

	static class SyncServiceRunnable implements Runnable {
		final BuyHcServiceActivity activity;

		SyncServiceRunnable(BuyHcServiceActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			MyInfoManager.authenticate();
			MyInfoManager.getInstance().syncRemoteSettings();
			MyServeSync.fetchUserServe(this.activity.mContext);
		}
	}

	static class FinishClickListener implements DialogInterface.OnClickListener {
		final BuyHcServiceActivity activity;

		FinishClickListener(BuyHcServiceActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			this.activity.finish();
		}
	}
}
