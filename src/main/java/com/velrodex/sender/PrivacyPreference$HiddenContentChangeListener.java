/*
 * When the hidden content checkbox changes, enables the notification title and message rows if it
 * is now checked and disables them if not. Returning true lets the change be stored.
 */
package com.velrodex.sender;

import com.velrodex.nextsms.preference.OnPreferenceChangeListener;
import com.velrodex.nextsms.preference.Preference;

class PrivacyPreference$HiddenContentChangeListener implements OnPreferenceChangeListener {
	final PrivacyPreference preference;

	PrivacyPreference$HiddenContentChangeListener(PrivacyPreference preference) {
		this.preference = preference;
	}

	@Override
	public boolean onPreferenceChange(Preference pref,
			Object newValue) {
		PrivacyPreference.enableNotificationText(this.preference, Boolean.valueOf(
				newValue.toString()).booleanValue());
		return true;
	}
}
