package com.velrodex.nextsms.views;

import android.view.KeyEvent;
import android.view.View;

/** An abbreviation is one word: the space key is refused in its field. */
class AutoTextKeyListener implements View.OnKeyListener {
	final AutoTextPreference preference;

	AutoTextKeyListener(AutoTextPreference preference) {
		this.preference = preference;
	}

	public boolean onKey(View v, int keyCode, KeyEvent event) {
		return keyCode == KeyEvent.KEYCODE_SPACE;
	}
}
