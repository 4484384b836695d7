package com.velrodex.sender;

import android.content.DialogInterface;

/**
 * OK on the screen-off notice returns to the picker.
 */
class PrivacyPreference$17 implements DialogInterface.OnClickListener {
	final PrivacyPreference this$0;

	PrivacyPreference$17(PrivacyPreference paramPrivacyPreference) {
		this.this$0 = paramPrivacyPreference;
	}

	@Override
	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		this.this$0.showLedColorPicker();
	}
}
