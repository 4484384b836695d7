package com.velrodex.sender;

import com.velrodex.nextsms.preference.OnPreferenceChangeListener;
import com.velrodex.nextsms.preference.Preference;

/**
 * Change listener covering the hidden content box and its text rows.
 */
class PrivacyPreference$HiddenContentEnableChangeListener implements OnPreferenceChangeListener {
	final PrivacyPreference preference;

	PrivacyPreference$HiddenContentEnableChangeListener(PrivacyPreference paramPrivacyPreference) {
		this.preference = paramPrivacyPreference;
	}

	@Override
	public boolean onPreferenceChange(Preference paramPreference,
			Object paramObject) {
		// Enables or disables the checkbox together with the title and message rows.
		this.preference.setHiddenContentEnabled(Boolean.valueOf(
				paramObject.toString()).booleanValue());
		return true;
	}
}
