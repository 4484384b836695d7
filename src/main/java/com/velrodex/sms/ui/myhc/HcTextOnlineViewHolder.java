/*
 * Holds the views of one hc_text_item row so HcTextOnlineAdapter can rebind it without repeated
 * findViewById calls.
 */
package com.velrodex.sms.ui.myhc;

import android.widget.RelativeLayout;
import android.widget.TextView;

public final class HcTextOnlineViewHolder{

	public TextView titleView;

	public TextView authorView; 

	public TextView timeView;
	
	public RelativeLayout container; 
	
 
	final HcTextOnlineActivity activity;

	public HcTextOnlineViewHolder(final HcTextOnlineActivity activity) {
		this.activity = activity;
	}
}
