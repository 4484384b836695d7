/*
 * Feeds the filter gallery with one item per bitmap in the activity's filterBitmaps. Each item is
 * labelled from a fixed string list and gets a highlighted background when its position equals the
 * activity's selectedIndex. Item views are recycled through an ImageFilterViewHolder kept on each
 * view's tag.
 */
package com.velrodex.sms.ui.myhc;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrodex.nextsms.R;

public class ImageFilterAdapter extends BaseAdapter{
	
	final ImageFilterActivity activity;
	private Context context;
	/**
	 * Label order follows filter position, so labels[position] names the bitmap at the same
	 * position. The array holds 13 entries.
	 */
	private Integer[] labels = {
			R.string.image_filter_text_initial,
			R.string.image_filter_text_gray,
			R.string.image_filter_text_relief,
			R.string.image_filter_text_vague,
			R.string.image_filter_text_oil,
			R.string.image_filter_text_neon,
			R.string.image_filter_text_pixelate, 
			R.string.image_filter_text_tv,
			R.string.image_filter_text_invert,
			R.string.image_filter_text_block,
			R.string.image_filter_text_old,
			R.string.image_filter_text_sharpen,
			R.string.image_filter_text_light};

	public ImageFilterAdapter(final ImageFilterActivity activity, final Context context) {
		this.activity = activity;
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return activity.filterBitmaps.size();
	}

	@Override
	public Object getItem(final int position) {
		// Returns the position itself rather than a bitmap.
		return position;
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		ImageFilterViewHolder holder = null;
		
		if (convertView == null) {
			holder = new ImageFilterViewHolder(this);
			
			// Inflated with the application context and no parent.
			convertView = View.inflate(activity.getApplicationContext(), R.layout.hc_imagefilter_gallery_item, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.image);
			holder.textView = (TextView) convertView.findViewById(R.id.text);
			// This starting background is replaced on every bind by the selected or normal
			// drawable below.
			holder.imageView.setBackgroundDrawable(activity.getDrawable("yu_no_selected"));
			holder.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			holder.textView.setTextColor(activity.getColorResource("image_filter_gallery_item_text_color"));
			convertView.setTag(holder);
		} else {
			holder = (ImageFilterViewHolder) convertView.getTag();
		}
		holder.imageView.setImageBitmap(activity.filterBitmaps.get(position));
		holder.textView.setText(labels[position]);
		
		// Only the selected position gets filter_selected. Every other position is reset to
		// filter_normal, which matters because item views are reused.
		if (position == activity.selectedIndex) {
			holder.imageView.setBackgroundDrawable(activity.getDrawable("filter_selected"));
		} else {
			holder.imageView.setBackgroundDrawable(activity.getDrawable("filter_normal"));
		}

		return convertView;
	}


}
