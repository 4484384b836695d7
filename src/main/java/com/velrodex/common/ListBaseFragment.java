/*
 * Fragment base that wires a list inside the fragment's root view. onCreateView lets the
 * superclass run, then looks up the list and empty view in rootView, routes click and long-click
 * events to overridable hooks, puts the stored adapter back on a recreated view and posts a focus
 * request. setViewSkin applies the skin's divider, selector and background cover to the list, then
 * calls onSkinApplied.
 */
package com.velrodex.common;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.velrodex.nextsms.fragment.BaseFragment;
import com.velrodex.sender.SenderUtils;

public abstract class ListBaseFragment extends BaseFragment {

	/**
	 * Assigned in onCreateView; getListView and setListAdapter expect it to be set.
	 */
	ListView listView;
	private Handler mHandler = new Handler();

	private boolean contentInitialized = false;

	/**
	 * Posted so the list offers focus after onCreateView has returned.
	 */
	private Runnable focusRunnable = new Runnable() {
		public void run() {
			listView.focusableViewAvailable(listView);
		}
	};

	protected View rootView;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// rootView must already hold the inflated layout once super.onCreateView returns; it is
		// searched here and returned as the fragment's view.
		View emptyView = rootView.findViewById(android.R.id.empty);
		listView = (ListView) rootView.findViewById(android.R.id.list);
		if (listView == null) {
			throw new RuntimeException(
					"Your content must have a ListView whose id attribute is "
							+ "'android.R.id.list'");
		}
		listView.setCacheColorHint(0);
		if (emptyView != null) {
			listView.setEmptyView(emptyView);
		}

		listView.setOnItemClickListener(itemClickListener);
		listView.setOnItemLongClickListener(itemLongClickListener);

		// When the view is created again, e.g. on return from the back stack, the adapter kept
		// from before is set on the new list view.
		if (contentInitialized) {
			setListAdapter(listAdapter);
		}

		mHandler.post(focusRunnable);
		contentInitialized = true;
		return rootView;
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			onListItemClick((ListView) parent, v, position, id);
		}
	};

	private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			onListItemLongClick((ListView) parent, view, position, id);
			// Consumed, so unlike ListBaseActivity a long press does not go on to open a context
			// menu.
			return true;
		}
	};

	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Empty methods
	}

	protected void onListItemLongClick(ListView l, View v, int position,
			long id) {

	}

	/**
	 * Get the {@link ListView} found in the root view of this fragment.
	 */
	public ListView getListView() {
		// Null until onCreateView has run; there is no default layout to fall back on.
		return listView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes a queued focus request so it does not run after destruction.
		mHandler.removeCallbacks(focusRunnable);
	}

	protected ListAdapter listAdapter;

	public void setListAdapter(ListAdapter adapter) {
		// listView must already exist; the adapter is also kept so a recreated view gets it back.
		synchronized (this) {
			listAdapter = adapter;
			listView.setAdapter(adapter);
		}
	}

	@Override
	protected void setViewSkin() {
		// Unlike ListBaseActivity this override does not call super.setViewSkin.
		getListView().setDivider(getDrawable("divider"));
		getListView().setSelector(getDrawable("list_selector"));
		if (SenderUtils.hasSkinDrawable("list_bg_cover")) {
			getListView().setBackgroundDrawable(getDrawable("list_bg_cover"));
		} else {
			getListView().setBackgroundDrawable(null);
		}

		// Runs after the list is skinned, so the hook sees the final divider, selector and
		// background.
		onSkinApplied();
	};

}
