package com.velrodex.sender;

import android.widget.SeekBar;

import com.velrodex.nextsms.views.ColorPickerView;

/**
 * Seek bar listener for the LED color picker.
 */
class PrivacyPreference$LedColorSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	final PrivacyPreference this$0;

	PrivacyPreference$LedColorSeekBarListener(PrivacyPreference paramPrivacyPreference) {
		this.this$0 = paramPrivacyPreference;
	}

	/**
	 * Updates the color preview on every move, including moves made in code.
	 */
	@Override
	public void onProgressChanged(SeekBar paramSeekBar, int paramInt,
			boolean paramBoolean) {
		if (this.this$0.colorPickerView == null)
			return;
		if (this.this$0.colorPickerView instanceof ColorPickerView)
			((ColorPickerView) this.this$0.colorPickerView)
					.setColorPreview();
	}

	/**
	 * Touch start and stop need no handling.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar paramSeekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar paramSeekBar) {
	}
}
