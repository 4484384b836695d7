/*
 * Callback given the key ServicePrefs.markOnce just set, once every flag is true.
 */
package com.velrodex.nextsms.fragment;

public interface PrefChangeListener {
	public void onPrefChanged(String key);
}
