/*
 * Handles the privacy on/off checkbox. It passes the new state to setNotificationOptionsEnabled,
 * which also enables or disables the backup time rows and cancels the backup alarm when turned
 * off. The change is stored.
 */
package com.velrodex.sender;

import com.velrodex.nextsms.preference.OnPreferenceChangeListener;
import com.velrodex.nextsms.preference.Preference;

class PrivacyPreference$PrivacyEnableChangeListener implements OnPreferenceChangeListener {
	final PrivacyPreference preference;

	PrivacyPreference$PrivacyEnableChangeListener(PrivacyPreference preference) {
		this.preference = preference;
	}

	@Override
	public boolean onPreferenceChange(Preference pref,
			Object newValue) {
		this.preference.setNotificationOptionsEnabled(Boolean.valueOf(
				newValue.toString()).booleanValue());
		return true;
	}
}
