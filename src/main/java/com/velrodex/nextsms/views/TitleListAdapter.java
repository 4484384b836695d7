/*
 * Backs a list widget with HcCustomOption entries, inflating one layout per row and, when that
 * layout's root is a TextView, showing the entry's title in it.
 */
package com.velrodex.nextsms.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

class TitleListAdapter extends BaseAdapter {
	private final int layoutResId;
	private final LayoutInflater inflater;
	private List<HcCustomOption> items;
	private final Context mContext;

	public TitleListAdapter(Context context, int layoutResId,
			List<HcCustomOption> items) {
		this.mContext = context;
		this.layoutResId = layoutResId;
		inflater = LayoutInflater.from(context);
		this.items = items;
	}

	public int getCount() {
		// A null list counts as empty, so the list widget asks for no rows.
		return (items == null) ? 0 : items.size();
	}

	public Object getItem(int pos) {
		return (items == null) ? null : items.get(pos);
	}

	public long getItemId(int pos) {
		// Every row reports id 0, so ids do not tell entries apart.
		return 0;
	}

	public View getView(int pos, View view, ViewGroup parent) {
		View v;
		// A recycled row view is reused as it is, and only its text is rewritten below.
		if (view == null) {
			v = inflater.inflate(layoutResId, parent, false);
		} else {
			v = view;
		}

		if (v instanceof TextView) {
			HcCustomOption item = items.get(pos);

			((TextView) v).setText(item.getTitle());

		}
		return v;
	}
}
