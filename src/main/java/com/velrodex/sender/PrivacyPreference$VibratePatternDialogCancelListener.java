package com.velrodex.sender;

import android.content.DialogInterface;

/**
 * The vibrate pattern dialog was cancelled; nothing is stored.
 */
class PrivacyPreference$VibratePatternDialogCancelListener implements DialogInterface.OnCancelListener {
	final PrivacyPreference this$0;

	PrivacyPreference$VibratePatternDialogCancelListener(PrivacyPreference paramPrivacyPreference) {
		this.this$0 = paramPrivacyPreference;
	}

	@Override
	public void onCancel(DialogInterface paramDialogInterface) {
	}
}
