package com.velrodex.sender;

import com.velrodex.nextsms.preference.OnPreferenceChangeListener;
import com.velrodex.nextsms.preference.Preference;
import com.velrodex.sms.transaction.ReminderReceiver;

/**
 * Change listener for the repeat notification checkbox.
 */
class PrivacyPreference$RepeatNotificationChangeListener implements OnPreferenceChangeListener {
	final PrivacyPreference preference;

	PrivacyPreference$RepeatNotificationChangeListener(PrivacyPreference paramPrivacyPreference) {
		this.preference = paramPrivacyPreference;
	}

	@Override
	public boolean onPreferenceChange(Preference paramPreference,
			Object paramObject) {
		// Any value whose text is not "true" counts as off. Turning off cancels the pending
		// reminder alarm; turning on schedules nothing here.
		if (!Boolean.valueOf(paramObject.toString()).booleanValue())
			ReminderReceiver
					.cancelReminderAlarm(this.preference
							.getApplicationContext());
		return true;
	}
}
