/*
 * Callback interface with one no-argument notification, onAction.
 */
package com.velrodex.nextsms.views;

public interface ActionListener {

	void onAction();
	
}
