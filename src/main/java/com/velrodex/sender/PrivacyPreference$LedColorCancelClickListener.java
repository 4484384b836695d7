/*
 * Cancel in the LED color picker drops any test. It resets colorPickerIndex to -1, so the next
 * picker is not seeded with the tested color, and it removes the test notification posted under id
 * 777.
 */
package com.velrodex.sender;

import android.content.DialogInterface;

import com.velrodex.sms.transaction.ConversationIntents;

class PrivacyPreference$LedColorCancelClickListener implements DialogInterface.OnClickListener {
	final PrivacyPreference preference;

	PrivacyPreference$LedColorCancelClickListener(PrivacyPreference preference) {
		this.preference = preference;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.preference.colorPickerIndex = -1;
		ConversationIntents
				.cancelNotification(this.preference
						.getApplicationContext(), 777);
	}
}
