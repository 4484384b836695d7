/*
 * Wraps an arbitrary view as a table item. It is clickable until setClickable changes that.
 */
package com.velrodex.uitable.item;

import android.view.View;

public class ViewItem implements Clickable {
	private View view;
	private boolean clickable = true;

	public ViewItem(View view) {
		this.view = view;
	}

	public View getView() {
		return view;
	}

	public boolean isClickable() {
		return clickable;
	}

	public void setClickable(boolean clickable) {
		this.clickable = clickable;
	}
}
