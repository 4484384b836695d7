/*
 * Shows a list of orders handed in as maps of string keys to string values, or an empty-state
 * panel with a buy button when there are none. newInstance copies the orders into the fragment
 * before it is attached; onCreateView inflates the layout once and keeps it, and onActivityCreated
 * then chooses between the list and the empty panel. Each of the two swipe-to-refresh layouts,
 * around the list and around the empty panel, calls onRefresh, which starts at most one
 * OrderLoadTask at a time and only when a network is available. A result for request code 1 with
 * RESULT_OK starts the same load, and onDestroyView cancels any running task.
 */
package com.velrodex.nextsms.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrodex.common.ResultCallback;
import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.ui.MyListView;
import com.velrodex.sms.ui.myhc.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;

public class OrderListFragment extends BaseFragment implements
		SwipeRefreshLayout.OnRefreshListener {
	/**
	 * Set from the host activity in onAttach; attaching fails if the activity does not implement
	 * ResultCallback.
	 */
	private ResultCallback menuListener;
	private MyListView listView;
	/**
	 * Filled by newInstance before the fragment is shown; setupList reads its size to pick the
	 * empty or list view.
	 */
	ArrayList<HashMap<String, String>> orders = new ArrayList<HashMap<String, String>>();
	private View view;
	private Button buyButton;
	private View contentView;
	private View emptyView;
	SwipeRefreshLayout refreshLayout;
	SwipeRefreshLayout emptyRefreshLayout;
	/**
	 * Non-null while a load is in progress; onRefresh and onActivityResult start a new task only
	 * when this is null.
	 */
	OrderLoadTask refreshTask;
	private TextView moreInfoView;
	private TextView orderPromptView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		try {
			menuListener = (ResultCallback) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement SendMsgOnMenuItemListen");
		}
		super.onAttach(activity);
	}

	/**
	 * The orders are copied into the fragment's own list, so later changes to the caller's list do
	 * not reach the fragment; the index goes into the arguments bundle under the key "position".
	 */
	public static OrderListFragment newInstance(int index, ArrayList<HashMap<String, String>> orders) {
		OrderListFragment f = new OrderListFragment();
		f.orders.addAll(orders);

		// Supply index input as an argument.
		Bundle args = new Bundle();
		args.putInt("position", index);
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is cached, so a second call after the view was destroyed returns the
		// same tree with its listeners and styling already set instead of inflating again.
		if (null == view) {
			view = inflater.inflate(R.layout.tab_order, container, false);
			contentView = view.findViewById(R.id.content);
			emptyView = view.findViewById(R.id.empty_view);
			buyButton = (Button) view.findViewById(R.id.buy_service_btn1);
			buyButton.setText(getString(R.string.buy_service_prompt));
			buyButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
					.getDimension(R.dimen.commit_text_color));
			buyButton.setTextColor(SenderUtils
					.getColorRes(R.string.col_commit_text_color));
			buyButton.setBackgroundDrawable(getDrawable("btn3_bg"));
			buyButton.setOnClickListener(buyClickListener);

			listView = (MyListView) view.findViewById(R.id.expendlist);
			moreInfoView = (TextView) view.findViewById(R.id.more_info_tv);
			orderPromptView = (TextView) view.findViewById(R.id.order_prompt_tv);
			
			moreInfoView.setTextColor(SenderUtils.getColor("conversation_list_contact_text_color"));
			moreInfoView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getHostActivity().getResources()
					.getDimension(R.dimen.order_title));
			moreInfoView.setText(getString(R.string.order_more_info));
			moreInfoView.setMovementMethod(LinkMovementMethod.getInstance());
			
			orderPromptView.setTextColor(SenderUtils.getColor("conversation_list_contact_text_color"));
			orderPromptView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getHostActivity().getResources()
					.getDimension(R.dimen.order_title));
			orderPromptView.setText(getString(R.string.order_prompt));
			

			// Two refresh layouts share this fragment as listener; only one is visible at a time,
			// as chosen by showEmptyState.
			refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh);
			refreshLayout.setOnRefreshListener(this);
			refreshLayout
					.setColorScheme(
							android.R.color.holo_blue_bright,
							android.R.color.holo_green_light,
							android.R.color.holo_orange_light,
							android.R.color.holo_red_light);

			emptyRefreshLayout = (SwipeRefreshLayout) view
					.findViewById(R.id.refresh_empty);
			emptyRefreshLayout.setOnRefreshListener(this);
			emptyRefreshLayout
					.setColorScheme(
							android.R.color.holo_blue_bright,
							android.R.color.holo_green_light,
							android.R.color.holo_orange_light,
							android.R.color.holo_red_light);
		}

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The list is set up before the superclass call, using the view already built in
		// onCreateView.
		setupList();
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * An empty order list shows the empty panel; otherwise a new OrderListAdapter is set on the
	 * list each time this runs.
	 */
	final void setupList() {
		if (orders.size()==0) {
			showEmptyState(true);
		} else {
			showEmptyState(false);
			OrderListAdapter mAdapter = new OrderListAdapter(this, getHostActivity(), orders);
			listView.setAdapter(mAdapter);
			listView.setDivider(null);
			listView.setHeaderDividersEnabled(false);
			listView.setBackgroundDrawable(getDrawable(R.string.dr_square_white_bg));
		}
		setViewSkin();
	}

	@Override
	public void onDestroyView() {
		// Cancelling here and clearing the field stops a load from outliving the view it would
		// update and lets a later refresh start a new task.
		if (refreshTask != null) {
			refreshTask.cancel(true);
			refreshTask = null;
		}
		super.onDestroyView();
	}

	/**
	 * True shows the empty panel, styles its text, image and second buy button, and hides the
	 * list's refresh layout; false does the reverse.
	 */
	private void showEmptyState(boolean b) {
		if (b) {
			refreshLayout.setVisibility(View.GONE);
			emptyRefreshLayout.setVisibility(View.VISIBLE);
			TextView emptyTextView = (TextView) emptyView
					.findViewById(R.id.not_found_tv);
			emptyTextView.setTextColor(SenderUtils.getColor("conversation_list_contact_text_color"));
			emptyTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getHostActivity().getResources()
					.getDimension(R.dimen.order_title));
			ImageView emptyImageView = (ImageView) emptyView
					.findViewById(R.id.not_found_pic);
			emptyImageView
					.setBackgroundDrawable(getDrawable(R.string.dr_noti_empty));
			emptyTextView.setText(getString(R.string.order_empty_prompt));
			// This second buy button inside the empty panel gets the same text, style and click
			// listener as the one in the main content.
			Button buyButton = (Button) emptyView
					.findViewById(R.id.buy_service_btn2);
			buyButton.setText(getString(R.string.buy_service_prompt));
			buyButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
					.getDimension(R.dimen.commit_text_color));
			buyButton.setTextColor(SenderUtils
					.getColorRes(R.string.col_commit_text_color));
			buyButton.setBackgroundDrawable(getDrawable("btn3_bg"));
			buyButton.setOnClickListener(buyClickListener);
		} else {
			refreshLayout.setVisibility(View.VISIBLE);
			emptyRefreshLayout.setVisibility(View.GONE);

		}
	}

	@Override
	public void onRefresh() {
		// With no network the spinners are stopped at once, since no load is started.
		if (!SenderUtils.isNetworkAvailable(getHostActivity())) {
			if (refreshLayout.isRefreshing()) {
				refreshLayout.setRefreshing(false);
			}
			if (emptyRefreshLayout.isRefreshing()) {
				emptyRefreshLayout.setRefreshing(false);
			}
		} else {
			// A refresh gesture while a task is already running only stops the spinners, so two
			// loads never run together.
			if (refreshTask == null) {
				refreshTask = new OrderLoadTask(OrderListFragment.this);
				refreshTask.execute();
			} else {
				if (refreshLayout.isRefreshing()) {
					refreshLayout.setRefreshing(false);
				}
				if (emptyRefreshLayout.isRefreshing()) {
					emptyRefreshLayout.setRefreshing(false);
				}
			}
		}

	}

	/**
	 * Shared by both buy buttons.
	 */
	private View.OnClickListener buyClickListener = new BuyClickListener(this);
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1 with RESULT_OK triggers a reload, and only when the network is up
		// and no load is already running.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			if (SenderUtils.isNetworkAvailable(getHostActivity())) {
				if (refreshTask == null) {
					refreshTask = new OrderLoadTask(OrderListFragment.this);
					refreshTask.execute();
				}
			}
		}
	}

	/**
	 * Dialog button listeners bound to this fragment; both take no action when clicked.
	 */
	private final DialogInterface.OnClickListener negativeListener = new NegativeClickListener(this);

	private final DialogInterface.OnClickListener positiveListener = new PositiveClickListener(this);

}
