/*
 * Holds the views of one list row together with the ActivityListAdapter that created it.
 */
package com.velrodex.sms.ui.myhc;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class SkinRowHolder {

	TextView titleText;
	TextView summaryText;
	TextView statusText;
	ImageView iconImage;
	View itemView;
	final ActivityListAdapter adapter;
	SkinRowHolder(ActivityListAdapter adapter) {
		this.adapter=adapter;
	}
}
