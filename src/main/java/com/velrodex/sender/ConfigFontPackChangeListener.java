package com.velrodex.sender;

import android.preference.Preference;

/** The contact's font pack: as FontPackChangeListener, on the contact font screen. */
class ConfigFontPackChangeListener implements Preference.OnPreferenceChangeListener {
	final HcPersonalFontConfigPreference screen;

	ConfigFontPackChangeListener(HcPersonalFontConfigPreference screen) {
		this.screen = screen;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		String pack = String.valueOf(newValue);
		boolean enabled = !"none".equalsIgnoreCase(pack);
		screen.fontFilePref.setEnabled(enabled);
		screen.fontSizePref.setEnabled(enabled);
		if (enabled)
			screen.loadFontPack(pack);
		return true;
	}
}
