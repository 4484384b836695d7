package com.velrodex.sms.ui;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Cached views to help speed up list rendering by preventing repeated calls to
 * findViewById
 */

public final class CallLogViewHolder {
	/**
	 * These fields are looked up once in CallLogAdapter.newView. bindView only fills them.
	 */
	TextView nameView;
	TextView numberView;
	TextView dateView;
	ImageView typeIcon;
	CheckBox checkBox;
	ImageView presenceIcon;
}
