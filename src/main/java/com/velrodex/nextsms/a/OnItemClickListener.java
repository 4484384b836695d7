package com.velrodex.nextsms.a;

/**
 * A listener to be invoked when an item in the footer is clicked.
 * 
 */
public interface OnItemClickListener {
	/**
	 * Callback method for when an item of the footer is clicked.
	 * 
	 * @param itemNumber
	 *            the key of the item that was clicked
	 */
	void onItemClick(int itemNumber);
}
