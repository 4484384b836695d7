package com.velrodex.sender;

import com.velrodex.nextsms.preference.OnPreferenceChangeListener;
import com.velrodex.nextsms.preference.Preference;

/**
 * Change listener for the distinct reminder sound checkbox.
 */
class PrivacyPreference$ReminderSoundChangeListener implements OnPreferenceChangeListener {
	final PrivacyPreference preference;

	PrivacyPreference$ReminderSoundChangeListener(PrivacyPreference paramPrivacyPreference) {
		this.preference = paramPrivacyPreference;
	}

	@Override
	public boolean onPreferenceChange(Preference paramPreference,
			Object paramObject) {
		// Enables the reminder sound row only while the box is checked.
		this.preference.setSoundReminderEnabled(Boolean.valueOf(
				paramObject.toString()).booleanValue());
		return true;
	}
}
