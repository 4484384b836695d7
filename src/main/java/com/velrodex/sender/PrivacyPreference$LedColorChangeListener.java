package com.velrodex.sender;

import com.velrodex.nextsms.preference.OnPreferenceChangeListener;
import com.velrodex.nextsms.preference.Preference;

/**
 * Change listener for the non-LED-device color list.
 */
class PrivacyPreference$LedColorChangeListener implements OnPreferenceChangeListener {
	final PrivacyPreference preference;

	PrivacyPreference$LedColorChangeListener(PrivacyPreference preference) {
		this.preference = preference;
	}

	@Override
	public boolean onPreferenceChange(Preference pref,
			Object newValue) {
		// The match is case-insensitive. The change is declined, so "Custom" is stored only by the
		// picker's OK in LedColorOkClickListener.
		if ("Custom".equalsIgnoreCase((String) newValue)) {
			this.preference.showLedColorPicker();
			return false;
		}
		// Any fixed color drops the custom color.
		this.preference.clearCustomLedColor();
		return true;
	}
}
