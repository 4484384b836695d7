/*
 * Handles the privacy sync checkbox. If sync is already open, the change is accepted, so
 * unchecking is stored. Otherwise it marks sync open, starts PrivacySyncActivity with the service
 * extra set to true, finishes this screen and declines the change, though setPrivacySyncOpen has
 * already recorded it.
 */
package com.velrodex.sender;

import android.content.Intent;

import com.velrodex.nextsms.preference.OnPreferenceChangeListener;
import com.velrodex.nextsms.preference.Preference;
import com.velrodex.sms.ui.privacy.PrivacySyncActivity;

class PrivacyPreference$PrivacySyncChangeListener implements OnPreferenceChangeListener {
	final PrivacyPreference preference;

	PrivacyPreference$PrivacySyncChangeListener(PrivacyPreference preference) {
		this.preference = preference;
	}

	@Override
	public boolean onPreferenceChange(Preference pref,
			Object newValue) {
		boolean syncOpen = SenderConfig.isPrivacySyncOpen(this.preference);
		if (syncOpen)
			return syncOpen;
		SenderConfig.setPrivacySyncOpen(this.preference, true);
		Intent intent = new Intent(this.preference, PrivacySyncActivity.class)
				.putExtra("service", true);
		this.preference.startActivity(intent);
		this.preference.finish();
		return syncOpen;
	}
}
