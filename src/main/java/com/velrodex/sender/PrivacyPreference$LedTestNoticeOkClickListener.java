/*
 * OK on the screen-off notice shows the LED color picker again. colorPickerIndex still holds the
 * tested color, so the picker starts from it.
 */
package com.velrodex.sender;

import android.content.DialogInterface;

class PrivacyPreference$LedTestNoticeOkClickListener implements DialogInterface.OnClickListener {
	final PrivacyPreference preference;

	PrivacyPreference$LedTestNoticeOkClickListener(PrivacyPreference preference) {
		this.preference = preference;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.preference.showLedColorPicker();
	}
}
