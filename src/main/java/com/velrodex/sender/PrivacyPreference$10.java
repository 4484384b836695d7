package com.velrodex.sender;

import android.content.DialogInterface;

/**
 * Cancel button of the LED pattern dialog; the stored pattern is left unchanged.
 */
class PrivacyPreference$10 implements DialogInterface.OnClickListener {
	final PrivacyPreference this$0;

	PrivacyPreference$10(PrivacyPreference paramPrivacyPreference) {
		this.this$0 = paramPrivacyPreference;
	}

	@Override
	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
	}
}
