package com.velrodex.sms.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Plain adapter over category names. A null array shows an empty list.
 */
class SelectText$CategoriesAdapter extends BaseAdapter {

	private String[] categories = null;
	private final Context mContext;

	private final int itemLayoutId;
	private final LayoutInflater mInflater;

	public SelectText$CategoriesAdapter(Context context, int layout_id,
			String[] categories) {
		mContext = context;
		itemLayoutId = layout_id;
		mInflater = LayoutInflater.from(mContext);
		this.categories = categories;
	}

	public int getCount() {
		return categories == null ? 0 : categories.length;
	}

	public Object getItem(int position) {
		return categories == null ? null : categories[position];
	}

	public long getItemId(int position) {
		// Ids are not used. Clicks map the row position to an id through getTextId.
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view;

		if (convertView == null) {
			view = mInflater.inflate(itemLayoutId, parent, false);
		} else {
			view = convertView;
		}
		// Text is set only when the item layout's root is a TextView.
		if (view instanceof TextView) {
			((TextView) view).setText((String) getItem(position));
		}
		return view;
	}
}
