/*
 * Binds rows with the default SimpleAdapter mapping and then restyles each row's ItemText view
 * with a size and colour read from app resources.
 */
package com.velrodex.sms.ui;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderUtils;

import java.util.List;
import java.util.Map;

class LinkItemAdapter extends SimpleAdapter {
	private Context mContext;

	public LinkItemAdapter(Context context,
			List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to) {
		super(context, data, resource, from, to);
		mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		TextView text = ((TextView) view.findViewById(R.id.ItemText));

		// getDimension already returns pixels, so the size is passed with COMPLEX_UNIT_PX to avoid
		// scaling it a second time.
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				mContext.getResources().getDimension(R.dimen.third_party_links_text_color));
		text.setTextColor(SenderUtils.getColorByResId(R.string.col_third_party_links_text_color));
		return view;
	}
}
