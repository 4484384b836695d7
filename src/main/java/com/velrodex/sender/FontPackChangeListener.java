package com.velrodex.sender;

import android.preference.Preference;

/**
 * A font pack other than "none" makes its font files and the size editable and loads its fonts;
 * "none" keeps the system font, so both are disabled.
 */
class FontPackChangeListener implements Preference.OnPreferenceChangeListener {
	final HcFontConfigPreference fontScreen;
	final HcPersonalBubblePreference bubbleScreen;

	FontPackChangeListener(HcFontConfigPreference screen) {
		this.fontScreen = screen;
		this.bubbleScreen = null;
	}

	FontPackChangeListener(HcPersonalBubblePreference screen) {
		this.fontScreen = null;
		this.bubbleScreen = screen;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		String pack = String.valueOf(newValue);
		boolean enabled = !"none".equalsIgnoreCase(pack);
		if (fontScreen != null) {
			fontScreen.fontListPref.setEnabled(enabled);
			fontScreen.fontSizePref.setEnabled(enabled);
			if (enabled)
				fontScreen.loadFontPack(pack);
		} else {
			bubbleScreen.fontFilePref.setEnabled(enabled);
			bubbleScreen.fontSizePref.setEnabled(enabled);
			if (enabled)
				bubbleScreen.loadFontPack(pack);
		}
		return true;
	}
}
