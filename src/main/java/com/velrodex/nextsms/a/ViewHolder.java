/*
 * Tag on menu views holding their MenuItem2 and title TextView, read by MenuViewBuilder to rebind.
 */
package com.velrodex.nextsms.a;

import android.widget.TextView;

public class ViewHolder {
	final MenuViewBuilder builder;

	public MenuItem2 item;

	public TextView titleView;

	public ViewHolder(MenuViewBuilder builder) {
		this.builder = builder;
	}
}
