package com.velrodex.sender;

import android.content.DialogInterface;

/**
 * OK on the screen-off notice returns to the picker.
 */
class PrivacyPreference$LedTestNoticeOkClickListener implements DialogInterface.OnClickListener {
	final PrivacyPreference this$0;

	PrivacyPreference$LedTestNoticeOkClickListener(PrivacyPreference paramPrivacyPreference) {
		this.this$0 = paramPrivacyPreference;
	}

	@Override
	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		this.this$0.showLedColorPicker();
	}
}
