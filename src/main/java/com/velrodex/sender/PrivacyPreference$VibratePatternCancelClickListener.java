package com.velrodex.sender;

import android.content.DialogInterface;

/**
 * Cancel in the vibrate pattern dialog; nothing is stored.
 */
class PrivacyPreference$VibratePatternCancelClickListener implements DialogInterface.OnClickListener {
	final PrivacyPreference this$0;

	PrivacyPreference$VibratePatternCancelClickListener(PrivacyPreference paramPrivacyPreference) {
		this.this$0 = paramPrivacyPreference;
	}

	@Override
	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
	}
}
