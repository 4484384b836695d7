/*
 * Pairs a menu title and icon with the listener to call when the entry is chosen, tied to the
 * compose activity. The values are set once in the constructor and only read through getters.
 */
package com.velrodex.sms.ui;

import android.graphics.drawable.Drawable;
import android.view.MenuItem;

class MenuEntry {
	private String title;
	private Drawable icon;
	private MenuItem.OnMenuItemClickListener clickListener;
	final ComposeMessageActivity activity;

	public MenuEntry(ComposeMessageActivity activity, String title,
			Drawable drawable, MenuItem.OnMenuItemClickListener listener) {
		super();
		this.activity = activity;
		this.title = title;
		icon = drawable;
		clickListener = listener;
	}

	public String getTitle() {
		return title;
	}

	public Drawable getIcon() {
		return icon;
	}

	public MenuItem.OnMenuItemClickListener getClickListener() {
		return clickListener;
	}

}
