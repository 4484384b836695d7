/*
 * Cancel in the LED pattern dialog does nothing, so the stored custom pattern and the custom
 * choice in the list stay as they were.
 */
package com.velrodex.sender;

import android.content.DialogInterface;

class PrivacyPreference$LedPatternCancelClickListener implements DialogInterface.OnClickListener {
	final PrivacyPreference preference;

	PrivacyPreference$LedPatternCancelClickListener(PrivacyPreference preference) {
		this.preference = preference;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
