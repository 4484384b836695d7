package com.velrodex.sms.transaction;

/**
 * Both states are passed so a listener can react to a particular transition.
 */
public interface StateChangeListener {
	/**
	 * Callback function.
	 * 
	 * @param oldValue
	 *            the old state.
	 * @param newValue
	 *            the new state.
	 */
	public void onStateChanged(MmsUploadState oldValue, MmsUploadState newValue);
}
