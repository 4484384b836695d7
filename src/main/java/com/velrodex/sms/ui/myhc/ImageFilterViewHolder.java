/*
 * Holds one gallery item's image and label views for ImageFilterAdapter.
 */
package com.velrodex.sms.ui.myhc;

import android.widget.ImageView;
import android.widget.TextView;

class ImageFilterViewHolder {
	
	ImageView imageView; 
	 
	TextView textView; 
	
	final ImageFilterAdapter adapter;

	ImageFilterViewHolder(ImageFilterAdapter adapter) {
		this.adapter = adapter;
	}
}
