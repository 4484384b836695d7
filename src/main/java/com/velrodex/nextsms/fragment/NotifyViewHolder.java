package com.velrodex.nextsms.fragment;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches one item row's child views. newView stores it as the row tag, and bindView reads it back.
 */
class NotifyViewHolder{
	public ImageView headImage;
	public ImageView newIcon;
	public TextView dateView;
	public TextView titleView;
	public TextView contentView;
	final NotifyFragment owner;
	
	NotifyViewHolder(NotifyFragment notifyFragment){
		owner=notifyFragment;
	}
	
}
