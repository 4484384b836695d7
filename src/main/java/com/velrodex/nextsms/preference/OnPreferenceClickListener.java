package com.velrodex.nextsms.preference;

/**
 * Called when a preference row is clicked; returning true marks the click as handled.
 */
public interface OnPreferenceClickListener {
	boolean onPreferenceClick(Preference preference);
}
