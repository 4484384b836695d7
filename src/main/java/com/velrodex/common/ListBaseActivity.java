/*
 * Activity base that hosts a skinned list in the manner of the platform ListActivity. After any
 * setContentView, onContentChanged finds the list and its empty view, routes click and long-click
 * events to overridable hooks, puts the stored adapter on later lists and posts a focus request.
 * getListView and setListAdapter inflate a default list layout when no list exists yet. Resources
 * pass through a cached skin wrapper, and the skin hooks apply the list divider, selector and
 * background cover.
 */
package com.velrodex.common;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderUtils;

public class ListBaseActivity extends TopBarActivity2 {

	/**
	 * Set only by onContentChanged; null until content holding the list id has been set.
	 */
	ListView listView;

	private SkinResources skinResources = null;

	private Handler mHandler = new Handler();

	private boolean contentInitialized = false;

	/**
	 * Posted rather than run directly, so the list offers focus after the current message
	 * completes and the new content is in place.
	 */
	private Runnable focusRunnable = new Runnable() {
		public void run() {
			listView.focusableViewAvailable(listView);
		}
	};

	public void onContentChanged() {
		super.onContentChanged();
		View emptyView = findViewById(android.R.id.empty);
		listView = (ListView) findViewById(android.R.id.list);
		if (listView == null) {
			throw new RuntimeException(
					"Your content must have a ListView whose id attribute is "
							+ "'android.R.id.list'");
		}
		// A cache color hint of 0 stops the list painting a solid color behind items while
		// scrolling, so skinned backgrounds show through.
		listView.setCacheColorHint(0);
		if (emptyView != null) {
			listView.setEmptyView(emptyView);
		}

		listView.setOnItemClickListener(itemClickListener);
		listView.setOnItemLongClickListener(itemLongClickListener);

		// On the first content set no adapter has been stored yet; on later ones, e.g. a second
		// setContentView, the stored adapter is moved to the newly found list view.
		if (contentInitialized) {
			setListAdapter(listAdapter);
		}

		mHandler.post(focusRunnable);
		contentInitialized = true;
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
			// Not consumed, so a context menu registered on the list still opens.
			return false;
		}
	};

	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Empty methods
	}

	/**
	 * Hook for long presses; the default does nothing.
	 */
	protected void onListItemLongClick(ListView l, View v, int position,
			long id) {

	}

	protected void onRestoreInstanceState(Bundle state) {
		// Makes sure a list exists before the framework restores saved view state, such as scroll
		// position, into it.
		ensureListView();
		super.onRestoreInstanceState(state);
	}

	public void setSelection(int position) {
		// Unlike getListView this does not inflate a layout, so content must already be set.
		listView.setSelection(position);
	}

	/**
	 * Get the {@link ListView} used by this activity, inflating the default
	 * list layout first if no list view has been found yet.
	 */
	public ListView getListView() {
		ensureListView();
		return listView;
	}

	public ListAdapter getListAdapter() {
		return listAdapter;
	}

	protected ListAdapter listAdapter;

	public void setListAdapter(ListAdapter adapter) {
		synchronized (this) {
			// May call setContentView, which re-enters onContentChanged before the adapter field
			// is replaced below.
			ensureListView();
			listAdapter = adapter;
			listView.setAdapter(adapter);
		}
	}

	@Override
	public Resources getResources() {
		// Uses super.getResources() to avoid recursing into this override.
		if (skinResources == null) {
			skinResources = SenderUtils.getSkinResources(super.getResources());
		}

		return skinResources;
	}

	private void ensureListView() {

		// Inflating the default layout triggers onContentChanged, which assigns listView;
		// list_content must therefore contain the list id or that method throws.
		if (listView == null) {
			setContentView(R.layout.list_content);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);
		// Created here as well, in case no getResources call came first.
		if (skinResources == null) {
			skinResources = SenderUtils.getSkinResources(super.getResources());
		}
		skinResources.updateConfiguration(
				super.getResources().getConfiguration(),
				super.getResources().getDisplayMetrics());
	}

	@Override
	protected void onDestroy() {
		skinResources = null;
		super.onDestroy();
		// Drops a focus request still queued, so it does not touch the list after destruction.
		mHandler.removeCallbacks(focusRunnable);
	}

	@Override
	protected void setViewSkin() {
		super.setViewSkin();
		// Divider and selector are looked up in the current skin by name; getListView inflates the
		// default list if none is set.
		getListView().setDivider(getDrawable("divider"));
		getListView().setSelector(getDrawable("list_selector"));
	};

	@Override
	protected void updateTopBarBackground(boolean needupdate) {
		super.updateTopBarBackground(needupdate);
		getListView().setDivider(getDrawable("divider"));
		getListView().setSelector(getDrawable("list_selector"));

		// Cleared when the skin has no cover, so a cover from a previous skin is not left behind.
		if (SenderUtils.hasSkinDrawable("list_bg_cover")) {
			getListView().setBackgroundDrawable(getDrawable("list_bg_cover"));
		} else {
			getListView().setBackgroundDrawable(null);
		}
	};
}
