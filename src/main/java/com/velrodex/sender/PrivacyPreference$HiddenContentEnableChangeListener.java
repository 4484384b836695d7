package com.velrodex.sender;

import com.velrodex.nextsms.preference.OnPreferenceChangeListener;
import com.velrodex.nextsms.preference.Preference;

/**
 * Change listener covering the hidden content box and its text rows.
 */
class PrivacyPreference$HiddenContentEnableChangeListener implements OnPreferenceChangeListener {
	final PrivacyPreference preference;

	PrivacyPreference$HiddenContentEnableChangeListener(PrivacyPreference preference) {
		this.preference = preference;
	}

	@Override
	public boolean onPreferenceChange(Preference pref,
			Object newValue) {
		// Enables or disables the checkbox together with the title and message rows.
		this.preference.setHiddenContentEnabled(Boolean.valueOf(
				newValue.toString()).booleanValue());
		return true;
	}
}
