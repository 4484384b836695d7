package com.velrodex.sender;

import android.preference.Preference;

/** Shows the chosen font file of the current pack in the size preview. */
class FontFileChangeListener implements Preference.OnPreferenceChangeListener {
	final HcFontConfigPreference fontScreen;
	final HcPersonalBubblePreference bubbleScreen;

	FontFileChangeListener(HcFontConfigPreference screen) {
		this.fontScreen = screen;
		this.bubbleScreen = null;
	}

	FontFileChangeListener(HcPersonalBubblePreference screen) {
		this.fontScreen = null;
		this.bubbleScreen = screen;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		if (fontScreen != null) {
			fontScreen.applyFontFile(fontScreen.fontPackPref.getValue(), String.valueOf(newValue));
		} else {
			bubbleScreen.applyFontFile(bubbleScreen.fontPackPref.getValue(), String.valueOf(newValue));
		}
		return true;
	}
}
