package com.velrodex.sender;

import com.velrodex.nextsms.preference.OnPreferenceChangeListener;
import com.velrodex.nextsms.preference.Preference;

/**
 * Change listener for the non-LED-device color list.
 */
class PrivacyPreference$LedColorChangeListener implements OnPreferenceChangeListener {
	final PrivacyPreference preference;

	PrivacyPreference$LedColorChangeListener(PrivacyPreference paramPrivacyPreference) {
		this.preference = paramPrivacyPreference;
	}

	@Override
	public boolean onPreferenceChange(Preference paramPreference,
			Object paramObject) {
		// The match is case-insensitive. The change is declined, so "Custom" is stored only by the
		// picker's OK in LedColorOkClickListener.
		if ("Custom".equalsIgnoreCase((String) paramObject)) {
			this.preference.showLedColorPicker();
			return false;
		}
		// Any fixed color drops the custom color.
		this.preference.clearCustomLedColor();
		return true;
	}
}
