/*
 * Callback pair reporting that something was closed or opened.
 */
package com.velrodex.nextsms.views;

public interface OpenCloseListener {
	public void onClosed();
	
	public void onOpened();
}
