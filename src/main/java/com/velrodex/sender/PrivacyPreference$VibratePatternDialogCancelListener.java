package com.velrodex.sender;

import android.content.DialogInterface;

/**
 * The vibrate pattern dialog was cancelled; nothing is stored.
 */
class PrivacyPreference$VibratePatternDialogCancelListener implements DialogInterface.OnCancelListener {
	final PrivacyPreference preference;

	PrivacyPreference$VibratePatternDialogCancelListener(PrivacyPreference paramPrivacyPreference) {
		this.preference = paramPrivacyPreference;
	}

	@Override
	public void onCancel(DialogInterface paramDialogInterface) {
	}
}
