/*
 * Passes the auto backup checkbox's new state to setBackupTimeEnabled, which enables or disables
 * the backup time and valid-days rows and cancels the backup alarm when turned off; returning true
 * lets the checkbox store the change.
 */
package com.velrodex.sender;

import com.velrodex.nextsms.preference.OnPreferenceChangeListener;
import com.velrodex.nextsms.preference.Preference;

class PrivacyPreference$AutoBackupChangeListener implements OnPreferenceChangeListener {
	final PrivacyPreference preference;

	PrivacyPreference$AutoBackupChangeListener(PrivacyPreference preference) {
		this.preference = preference;
	}

	@Override
	public boolean onPreferenceChange(Preference pref,
			Object newValue) {
		this.preference.setBackupTimeEnabled(Boolean.valueOf(
				newValue.toString()).booleanValue());
		return true;
	}
}
