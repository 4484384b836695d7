/*
 * Refreshes the color preview of the open LED color picker while a seek bar moves. The seek bar
 * and progress arguments are ignored, and the picker is read from the activity's colorPickerView.
 */
package com.velrodex.sender;

import android.widget.SeekBar;

import com.velrodex.nextsms.views.ColorPickerView;

class PrivacyPreference$LedColorSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	final PrivacyPreference preference;

	PrivacyPreference$LedColorSeekBarListener(PrivacyPreference preference) {
		this.preference = preference;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		if (this.preference.colorPickerView == null)
			return;
		if (this.preference.colorPickerView instanceof ColorPickerView)
			((ColorPickerView) this.preference.colorPickerView)
					.setColorPreview();
	}

	/**
	 * Touch start and stop need no handling; the preview follows each progress change instead.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
