/*
 * Adapts a list of PickItem entries into rows whose root view is a TextView showing the label with
 * the icon on its left.
 */
package com.velrodex.sms.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrodex.nextsms.R;

import java.util.List;

public class PickAdapter extends BaseAdapter {
	private final LayoutInflater inflater;

	private List<PickItem> items;

	private int itemLayoutRes = R.layout.pick_item;

	public PickAdapter(Context context, List<PickItem> items) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.items = items;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		// Positions serve as ids, so an item's id changes if the list is reordered.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		if (convertView == null) {
			view = inflater.inflate(itemLayoutRes, parent, false);
		} else {
			view = convertView;
		}
		PickItem info = (PickItem) getItem(position);
		// The pick_item layout has to have a TextView as its root, because the row itself is cast
		// and filled.
		TextView textView = (TextView) view;
		textView.setText(info.label);
		// A null icon leaves the row without a left drawable.
		textView.setCompoundDrawablesWithIntrinsicBounds(info.icon, null, null, null);
		return textView;
	}
}
