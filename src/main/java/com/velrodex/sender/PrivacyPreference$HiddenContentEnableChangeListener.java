package com.velrodex.sender;

import com.velrodex.nextsms.preference.OnPreferenceChangeListener;
import com.velrodex.nextsms.preference.Preference;

/**
 * Change listener covering the hidden content box and its text rows.
 */
class PrivacyPreference$HiddenContentEnableChangeListener implements OnPreferenceChangeListener {
	final PrivacyPreference this$0;

	PrivacyPreference$HiddenContentEnableChangeListener(PrivacyPreference paramPrivacyPreference) {
		this.this$0 = paramPrivacyPreference;
	}

	@Override
	public boolean onPreferenceChange(Preference paramPreference,
			Object paramObject) {
		// Enables or disables the checkbox together with the title and message rows.
		this.this$0.setHiddenContentEnabled(Boolean.valueOf(
				paramObject.toString()).booleanValue());
		return true;
	}
}
