package com.velrodex.sender;

import android.preference.Preference;

/** Drops the contact's own bubble settings, so the global ones apply again. */
class BubbleClickListener implements Preference.OnPreferenceClickListener {
	final HcPersonalBubblePreference activity;

	BubbleClickListener(HcPersonalBubblePreference activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		activity.resetPrefs();
		return true;
	}
}
