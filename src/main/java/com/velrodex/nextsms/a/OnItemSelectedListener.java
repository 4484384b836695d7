package com.velrodex.nextsms.a;

import android.view.View;

/**
 * A listener to be invoked when an item in the selection menu is clicked.
 * 
 */
public interface OnItemSelectedListener {
	/**
	 * position is the adapter index, not the drawer item id.
	 */
	void onItemSelected(View view, int position);
}
