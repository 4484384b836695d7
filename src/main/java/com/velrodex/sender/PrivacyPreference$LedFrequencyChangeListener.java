/*
 * Handles the LED blink frequency list. Choosing custom, in any letter case, opens the on/off
 * pattern dialog, and any other choice deletes the stored custom pattern. Returning true stores
 * custom at once, so cancelling the dialog keeps custom selected with the earlier pattern.
 */
package com.velrodex.sender;

import com.velrodex.nextsms.preference.OnPreferenceChangeListener;
import com.velrodex.nextsms.preference.Preference;

class PrivacyPreference$LedFrequencyChangeListener implements OnPreferenceChangeListener {
	final PrivacyPreference preference;

	PrivacyPreference$LedFrequencyChangeListener(PrivacyPreference preference) {
		this.preference = preference;
	}

	@Override
	public boolean onPreferenceChange(Preference pref,
			Object newValue) {
		if ("custom".equalsIgnoreCase((String) newValue))
			this.preference.showLedPatternDialog();
		else
			this.preference.clearFlashLedPatternCustom();
		return true;
	}
}
