/*
 * Binds a list of string-keyed maps to rows of an inflated layout, showing a name, a formatted
 * date and a formatted size on each row. getView reads each map's values under keys produced by
 * hcautz.transformText and formats the date with the user's date-format preference through
 * SenderUtils. Once the stored time has passed, it strikes the name through in red.
 */
package com.velrodex.sms.ui.myhc;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrodex.nextsms.R;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sender.SenderUtils;

import java.util.HashMap;
import java.util.List;

class FileListAdapter2 extends BaseAdapter {
	private final int layoutResId;
	/**
	 * May be null, in which case getCount reports 0 and getItem returns null, so the list shows no
	 * rows.
	 */
	List<HashMap<String, Object>> items;
	private final LayoutInflater inflater;
	private final Context mContext;

	/**
	 * Create an adapter with an optional List (can be null).
	 * 
	 * @param context
	 * @param layoutResId
	 * @param items
	 */
	public FileListAdapter2(Context context, int layoutResId,
			List<HashMap<String, Object>> items) {
		mContext = context;
		this.layoutResId = layoutResId;
		inflater = LayoutInflater.from(context);
		this.items = items;
	}



	public int getCount() {
		return items == null ? 0 : items.size();
	}



	public Object getItem(int position) {
		return items == null ? null : items.get(position);
	}



	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}



	public View getView(int position, View convertView, ViewGroup parent) {
		// A view passed in by the list is reused, and a new one is inflated only when none is
		// given.
		if (convertView == null) {
			// inflate a layout
			convertView = inflater.inflate(layoutResId, parent, false);
		}

		// bind the data
		HashMap<String, Object> item = (HashMap<String, Object>) getItem(position);

		// Binding happens only when the row root is a LinearLayout; any other root is returned as
		// inflated, with nothing filled in.
		if (convertView instanceof LinearLayout) {
			TextView fileNameTV = ((TextView) convertView.findViewById(R.id.text1));
			TextView dateTV = ((TextView) convertView.findViewById(R.id.dateTV));
			TextView fileSizeTV = (TextView) convertView
					.findViewById(R.id.fileSizeTV);

			String fileName = (String) item.get(hcautz.getInstance()
					.transformText("9F4354EFAC9A1C63"));
			String createtime = (String) item.get(hcautz.getInstance()
					.transformText("50D75D90629D0F447650A6C3378A27AA"));
			// The stored value is in seconds and is scaled to milliseconds, e.g. "1700000000"
			// becomes 1700000000000. A missing or non-numeric value throws NumberFormatException
			// here.
			long timestamp = Long.parseLong(createtime) * 1000;
			// Falls back to "default" when the pkey_date_format preference has never been set.
			String format = SenderUtils.getAppPreferences(mContext).getString(
					"pkey_date_format", "default");

			String date = SenderUtils.formatDateTime(mContext,
					timestamp, format);

			if (dateTV != null) {
				dateTV.setTextColor(SenderUtils.getThemeColor("listview_item_date_text_color"));
				dateTV.setText(hcautz.getInstance().transformText("0ED43F977394AD56") + date);
			}

			String fileSize = (String) item.get(hcautz.getInstance()
					.transformText("6C45469C89C301BF"));

			if (fileSizeTV != null) {
				fileSizeTV.setTextColor(SenderUtils.getThemeColor("listview_item_summary_text_color"));
				fileSizeTV.setText(SenderUtils.formatFileSize(fileSize));
			}
			// Reads the same map entry as createtime above, again as seconds.
			long expire=Long.parseLong((String)item.get(hcautz.getInstance().transformText("50D75D90629D0F447650A6C3378A27AA")));

			SpannableString ssb = new SpannableString(fileName);
			long timeNow = System.currentTimeMillis();
			// expire is scaled to milliseconds before it is compared with the clock. Once that
			// time has passed, strikethrough and red spans both cover the whole name, from 0 to
			// its length.
			if (timeNow > expire*1000) {
				ssb.setSpan(new StrikethroughSpan(), 0,
						ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				ssb.setSpan(new ForegroundColorSpan(Color.RED), 0,
						ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				if (fileNameTV != null) {
					fileNameTV.setText(ssb);
				}

			} else {
				fileNameTV.setTextColor(SenderUtils.getThemeColor("listview_item_title_text_color"));

				if (fileNameTV != null) {
					fileNameTV.setText(fileName);
				}
			}

		}

		return convertView;
	}
}
