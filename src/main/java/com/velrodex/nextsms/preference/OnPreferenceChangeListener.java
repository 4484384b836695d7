package com.velrodex.nextsms.preference;

/**
 * Called before a preference stores a value the user changed; returning false keeps the old
 * value.
 */
public interface OnPreferenceChangeListener {
	boolean onPreferenceChange(Preference preference, Object newValue);
}
