/*
 * Package-private callback that receives a PreferenceScreen and a Preference and returns a
 * boolean.
 */
package com.velrodex.nextsms.preference;

interface PreferenceClickListener {
	boolean onPreferenceClick(PreferenceScreen preferenceScreen,
			Preference preference);
}
