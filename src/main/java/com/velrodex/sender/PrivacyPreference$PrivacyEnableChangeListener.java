package com.velrodex.sender;

import com.velrodex.nextsms.preference.OnPreferenceChangeListener;
import com.velrodex.nextsms.preference.Preference;

/**
 * Change listener for the master privacy checkbox.
 */
class PrivacyPreference$PrivacyEnableChangeListener implements OnPreferenceChangeListener {
	final PrivacyPreference preference;

	PrivacyPreference$PrivacyEnableChangeListener(PrivacyPreference paramPrivacyPreference) {
		this.preference = paramPrivacyPreference;
	}

	@Override
	public boolean onPreferenceChange(Preference paramPreference,
			Object paramObject) {
		// Also turns the backup time rows on or off, and off cancels the backup alarm.
		this.preference.setNotificationOptionsEnabled(Boolean.valueOf(
				paramObject.toString()).booleanValue());
		return true;
	}
}
