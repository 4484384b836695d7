package com.velrodex.sender;

import android.preference.Preference;

/** Puts the bubble settings back to their defaults. */
class BubbleResetClickListener implements Preference.OnPreferenceClickListener {
	final HcBubblePreference activity;

	BubbleResetClickListener(HcBubblePreference activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		activity.resetPreferences();
		return true;
	}
}
