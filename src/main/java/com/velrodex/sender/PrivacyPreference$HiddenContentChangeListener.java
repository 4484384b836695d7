package com.velrodex.sender;

import com.velrodex.nextsms.preference.OnPreferenceChangeListener;
import com.velrodex.nextsms.preference.Preference;

/**
 * Change listener for the hidden content checkbox.
 */
class PrivacyPreference$HiddenContentChangeListener implements OnPreferenceChangeListener {
	final PrivacyPreference preference;

	PrivacyPreference$HiddenContentChangeListener(PrivacyPreference paramPrivacyPreference) {
		this.preference = paramPrivacyPreference;
	}

	@Override
	public boolean onPreferenceChange(Preference paramPreference,
			Object paramObject) {
		// Toggles the notification title and message rows to match the checkbox.
		PrivacyPreference.enableNotificationText(this.preference, Boolean.valueOf(
				paramObject.toString()).booleanValue());
		return true;
	}
}
