package com.velrodex.common;

import android.content.res.Configuration;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Base of the plain skinned screens with a top bar. A screen whose content holds a ListView with
 * id android.R.id.list can use it through getListView, setListAdapter and onListItemClick.
 */
public class BaseActivity extends TopBarActivity2 {

	private ListView listView;

	public ListView getListView() {
		if (listView == null) {
			listView = (ListView) findViewById(android.R.id.list);
			if (listView != null) {
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						onListItemClick(listView, view, position, id);
					}
				});
			}
		}
		return listView;
	}

	@Override
	public void onContentChanged() {
		super.onContentChanged();
		listView = null;
	}

	public void setListAdapter(ListAdapter adapter) {
		getListView().setAdapter(adapter);
	}

	protected void onListItemClick(ListView l, View v, int position, long id) {
	}

	public void registerItemLongClick(ListView list, AdapterView.OnItemLongClickListener listener) {
		list.setOnItemLongClickListener(listener);
	}

	public void setTitleRes(int resId) {
		setTopBarTitleRes(resId);
	}

	public void setTitleResource(int resId) {
		setTopBarTitleRes(resId);
	}

	public void setTitleText(String title) {
		setTopBarTitle(title);
	}

	/** Turns the screen-view report on under the given page name. */
	public void initPage(boolean analytics, String pageName) {
		setAnalyticsPage(analytics, pageName);
	}

	/** Shows a top-bar button with the named skin icon. */
	public void addTitleButton(String drawableName, View.OnClickListener listener) {
		setTopBarImage1(drawableName, listener);
	}

	/** Reapplies the top bar for the current orientation. */
	public void refreshLayout() {
		updateTopBarBackground(getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE);
	}
}
