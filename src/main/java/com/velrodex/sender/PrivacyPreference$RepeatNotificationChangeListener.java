/*
 * Handles the repeat notification checkbox. Unchecking it cancels the pending reminder alarm
 * through ReminderReceiver, while checking it schedules nothing here. Either change is stored.
 */
package com.velrodex.sender;

import com.velrodex.nextsms.preference.OnPreferenceChangeListener;
import com.velrodex.nextsms.preference.Preference;
import com.velrodex.sms.transaction.ReminderReceiver;

class PrivacyPreference$RepeatNotificationChangeListener implements OnPreferenceChangeListener {
	final PrivacyPreference preference;

	PrivacyPreference$RepeatNotificationChangeListener(PrivacyPreference preference) {
		this.preference = preference;
	}

	@Override
	public boolean onPreferenceChange(Preference pref,
			Object newValue) {
		// newValue is turned into text and parsed, so both a Boolean and the string "true" count
		// as true; any other text counts as false.
		if (!Boolean.valueOf(newValue.toString()).booleanValue())
			ReminderReceiver
					.cancelReminderAlarm(this.preference
							.getApplicationContext());
		return true;
	}
}
