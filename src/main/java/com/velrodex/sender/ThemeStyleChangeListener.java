package com.velrodex.sender;

import android.preference.Preference;

/** A new bubble style brings the colour settings of that style, so the screen is built again. */
class ThemeStyleChangeListener implements Preference.OnPreferenceChangeListener {
	final HcPersonalBubblePreference activity;

	ThemeStyleChangeListener(HcPersonalBubblePreference activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		activity.getPreferenceManager().getSharedPreferences().edit()
				.putString(preference.getKey(), String.valueOf(newValue)).commit();
		activity.themeStyle = String.valueOf(newValue);
		activity.setPreferenceScreen(activity.buildScreen());
		return true;
	}
}
