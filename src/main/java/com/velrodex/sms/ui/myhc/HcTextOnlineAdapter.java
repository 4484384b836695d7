/*
 * Turns the owning activity's displayItems, a list of keyed maps, into hc_text_item rows and
 * changes the row's look according to the activity's viewMode. Count and items are read directly
 * from the activity, so the activity must call notifyDataSetChanged after changing that list or
 * the mode. Row views are reused through an HcTextOnlineViewHolder stored on each view's tag.
 */
package com.velrodex.sms.ui.myhc;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderUtils;

import java.util.HashMap;

public class HcTextOnlineAdapter extends BaseAdapter {
	final HcTextOnlineActivity activity;

	public HcTextOnlineAdapter(final HcTextOnlineActivity activity) {
		this.activity = activity;
	}

	public int getCount() {
		return this.activity.displayItems.size();
	}

	public Object getItem(final int position) {
		return activity.displayItems.get(position);
	}

	public long getItemId(final int position) {
		return position;
	}

	@SuppressWarnings("unchecked")
	public View getView(final int position, View convertView, final ViewGroup parent) {

		HcTextOnlineViewHolder holder = null;

		// These text colours are set once per new view. The mode branches below may override the
		// title colour on every bind.
		if (convertView == null) {

			holder = new HcTextOnlineViewHolder(activity);
			convertView = LayoutInflater.from(activity).inflate(R.layout.hc_text_item, null);
			holder.titleView = (TextView) convertView.findViewById(R.id.title);
			holder.titleView.setTextColor(activity.getColorResource("listview_item_summary_text_color"));
			holder.authorView = (TextView) convertView.findViewById(R.id.author);
			holder.authorView.setTextColor(activity.getColorResource("listview_item_title_text_color"));
			holder.timeView = (TextView) convertView.findViewById(R.id.time);
			holder.timeView.setTextColor(activity.getColorResource("listview_item_date_text_color"));
			holder.container = (RelativeLayout) convertView.findViewById(R.id.relativelayout);
			convertView.setTag(holder);
		} else {

			holder = (HcTextOnlineViewHolder) convertView.getTag();
		}

		// Category mode shows only the category's shortName, at 20sp in the title colour, and
		// hides the container holding author and time.
		if (this.activity.viewMode == ViewType.VIEW_CATEGORY) {

			if (holder.container.getVisibility() == View.VISIBLE) {
				holder.container.setVisibility(View.GONE);
			}
			holder.titleView.setTextSize(20);
			holder.titleView.setTextColor(activity.getColorResource("listview_item_title_text_color"));
			holder.titleView.setText(activity.displayItems.get(position).get("shortName").toString());
		} else if (this.activity.viewMode == ViewType.VIEW_POPULAR || this.activity.viewMode == ViewType.VIEW_NEWEST || this.activity.viewMode == ViewType.VIEW_CATEGORY_ITEM || this.activity.viewMode == ViewType.VIEW_SEARCH
				|| this.activity.viewMode == ViewType.VIEW_FAVOR || this.activity.viewMode == ViewType.VIEW_SEARCHER_BYUSERNAME) {
			// Each listed item mode shows the container and sets the content at 16sp. Each field
			// is written only when its map value is non-null, and addTimestamp is converted to
			// display text by SenderUtils.formatTimestamp.
			if (holder.container.getVisibility() == View.GONE) {
				holder.container.setVisibility(View.VISIBLE);
			}
			holder.titleView.setTextSize(16);
			if (activity.displayItems.get(position).get("content") != null)
				holder.titleView.setText(activity.displayItems.get(position).get("content").toString());
			if (activity.displayItems.get(position).get("userName") != null)
				holder.authorView.setText(activity.displayItems.get(position).get("userName").toString());
			if (activity.displayItems.get(position).get("addTimestamp") != null)
				holder.timeView.setText(SenderUtils.formatTimestamp(activity.displayItems.get(position).get("addTimestamp").toString()));
		}

		return convertView;
	}

}
