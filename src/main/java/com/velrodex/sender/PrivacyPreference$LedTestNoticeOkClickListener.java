package com.velrodex.sender;

import android.content.DialogInterface;

/**
 * OK on the screen-off notice returns to the picker.
 */
class PrivacyPreference$LedTestNoticeOkClickListener implements DialogInterface.OnClickListener {
	final PrivacyPreference preference;

	PrivacyPreference$LedTestNoticeOkClickListener(PrivacyPreference paramPrivacyPreference) {
		this.preference = paramPrivacyPreference;
	}

	@Override
	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		this.preference.showLedColorPicker();
	}
}
