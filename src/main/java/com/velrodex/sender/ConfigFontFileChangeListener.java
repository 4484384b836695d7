package com.velrodex.sender;

import android.preference.Preference;

/** Shows the contact's chosen font file in the size preview. */
class ConfigFontFileChangeListener implements Preference.OnPreferenceChangeListener {
	final HcPersonalFontConfigPreference screen;

	ConfigFontFileChangeListener(HcPersonalFontConfigPreference screen) {
		this.screen = screen;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		screen.applyFontFile(screen.fontPackPref.getValue(), String.valueOf(newValue));
		return true;
	}
}
