package com.velrodex.nextsms.views;

/**
 * Callback fired when a CheckableGridTextView's checked state changes.
 */
public abstract interface CheckedChangeListener {
	  public abstract void onCheckedChanged(CheckableGridTextView view, boolean target);
	}
