/*
 * Cancelling the LED pattern dialog without a button, for example with back, changes nothing, so
 * the earlier custom pattern stays stored.
 */
package com.velrodex.sender;

import android.content.DialogInterface;

class PrivacyPreference$LedPatternDialogCancelListener implements DialogInterface.OnCancelListener {
	final PrivacyPreference preference;

	PrivacyPreference$LedPatternDialogCancelListener(PrivacyPreference preference) {
		this.preference = preference;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}
}
