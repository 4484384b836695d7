package com.velrodex.sms.ui;

/**
 * Receives the item chosen in a MenuPopup.
 */
public interface MenuItemListener {
	void onMenuItemSelected(MenuItem2 item);
}
