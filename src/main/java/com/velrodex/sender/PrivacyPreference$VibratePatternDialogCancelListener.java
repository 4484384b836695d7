/*
 * Cancelling the vibrate pattern dialog without a button changes nothing, so custom stays selected
 * with the earlier pattern.
 */
package com.velrodex.sender;

import android.content.DialogInterface;

class PrivacyPreference$VibratePatternDialogCancelListener implements DialogInterface.OnCancelListener {
	final PrivacyPreference preference;

	PrivacyPreference$VibratePatternDialogCancelListener(PrivacyPreference preference) {
		this.preference = preference;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}
}
