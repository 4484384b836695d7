/*
 * Forwards a menu item's id to the TextView's text context-menu handling and returns whether the
 * TextView handled it.
 */
package com.velrodex.sender;

import android.view.MenuItem;
import android.widget.TextView;

class TextMenuClickListener implements MenuItem.OnMenuItemClickListener {
	final TextView view;

	TextMenuClickListener(TextView view) {
		this.view = view;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		return view.onTextContextMenuItem(item.getItemId());
	}

}
