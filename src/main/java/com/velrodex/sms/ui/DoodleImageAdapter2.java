/*
 * Supplies the stamp grid of a DoodleActivity with one square image button per entry of its
 * stampIcons array. Each view it builds or reuses is also stored in the activity's extraImageView
 * field, so that field always holds the view from the most recent getView call.
 */
package com.velrodex.sms.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderUtils;

class DoodleImageAdapter2 extends BaseAdapter {
	final DoodleActivity doodleActivity;
	private Context context;

	public DoodleImageAdapter2(DoodleActivity doodleActivity,
			Context context) {
		this.doodleActivity = doodleActivity;

		this.context = context;
	}

	@Override
	public int getCount() {
		return this.doodleActivity.stampIcons.length;
	}

	@Override
	public Object getItem(int position) {
		// An item is the drawable resource id at that index, boxed as an Integer.
		return Integer.valueOf(this.doodleActivity.stampIcons[position]);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports the id 0.
		return 0L;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			this.doodleActivity.extraImageView = new ImageView(this.context);
			this.doodleActivity.extraImageView
					.setBackgroundResource(R.drawable.yu_button_background);

			// Each cell is 55 density-independent units square; at density 1.5 that is (int) 82.5
			// = 82 pixels per side.
			this.doodleActivity.extraImageView
					.setLayoutParams(new AbsListView.LayoutParams((int) (55.0F * SenderUtils
							.getDensity()), (int) (55.0F * SenderUtils
							.getDensity())));
			this.doodleActivity.extraImageView
					.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			this.doodleActivity.extraImageView.setPadding(2, 2, 2, 2);
		} else {
			// A recycled view is assumed to be an ImageView created by this adapter; only its icon
			// is replaced below.
			this.doodleActivity.extraImageView = ((ImageView) convertView);
		}
		this.doodleActivity.extraImageView
				.setImageResource(this.doodleActivity.stampIcons[position]);
		return this.doodleActivity.extraImageView;
	}
}
