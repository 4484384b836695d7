/*
 * Enables the reminder sound picker while the special reminder sound checkbox is checked and
 * disables it otherwise. The change is stored.
 */
package com.velrodex.sender;

import com.velrodex.nextsms.preference.OnPreferenceChangeListener;
import com.velrodex.nextsms.preference.Preference;

class PrivacyPreference$ReminderSoundChangeListener implements OnPreferenceChangeListener {
	final PrivacyPreference preference;

	PrivacyPreference$ReminderSoundChangeListener(PrivacyPreference preference) {
		this.preference = preference;
	}

	@Override
	public boolean onPreferenceChange(Preference pref,
			Object newValue) {
		this.preference.setSoundReminderEnabled(Boolean.valueOf(
				newValue.toString()).booleanValue());
		return true;
	}
}
