package com.velrodex.sender;

import android.content.Intent;

import com.velrodex.nextsms.preference.OnPreferenceChangeListener;
import com.velrodex.nextsms.preference.Preference;
import com.velrodex.sms.ui.privacy.PrivacySyncActivity;

/**
 * Change listener for the privacy sync checkbox.
 */
class PrivacyPreference$PrivacySyncChangeListener implements OnPreferenceChangeListener {
	final PrivacyPreference this$0;

	PrivacyPreference$PrivacySyncChangeListener(PrivacyPreference paramPrivacyPreference) {
		this.this$0 = paramPrivacyPreference;
	}

	@Override
	public boolean onPreferenceChange(Preference paramPreference,
			Object paramObject) {
		// If sync is already on, the change is accepted.
		boolean i = SenderConfig.isPrivacySyncOpen(this.this$0);
		if (i)
			return i;
		// The sync flag is stored here directly, not through the checkbox.
		SenderConfig.setPrivacySyncOpen(this.this$0, true);
		Intent localIntent = new Intent(this.this$0, PrivacySyncActivity.class)
				.putExtra("service", true);
		this.this$0.startActivity(localIntent);
		// This screen closes while the sync screen takes over.
		this.this$0.finish();
		return i;
	}
}
