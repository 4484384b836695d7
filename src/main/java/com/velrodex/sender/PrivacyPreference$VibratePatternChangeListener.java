/*
 * Handles the vibrate pattern lists. Choosing custom, in any letter case, opens the pattern
 * dialog, and any other choice deletes vibrate_pattern_custom. It serves both lists, the incoming
 * one and the sent-message one, which share that single stored pattern.
 */
package com.velrodex.sender;

import com.velrodex.nextsms.preference.OnPreferenceChangeListener;
import com.velrodex.nextsms.preference.Preference;

class PrivacyPreference$VibratePatternChangeListener implements OnPreferenceChangeListener {
	final PrivacyPreference preference;

	PrivacyPreference$VibratePatternChangeListener(PrivacyPreference preference) {
		this.preference = preference;
	}

	@Override
	public boolean onPreferenceChange(Preference pref,
			Object newValue) {
		if ("custom".equalsIgnoreCase((String) newValue))
			this.preference.showVibratePatternDialog();
		else
			this.preference.clearVibratePatternCustom();
		return true;
	}
}
