/*
 * Cancel in the vibrate pattern dialog does nothing, so the stored custom pattern stays as it was.
 */
package com.velrodex.sender;

import android.content.DialogInterface;

class PrivacyPreference$VibratePatternCancelClickListener implements DialogInterface.OnClickListener {
	final PrivacyPreference preference;

	PrivacyPreference$VibratePatternCancelClickListener(PrivacyPreference preference) {
		this.preference = preference;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
