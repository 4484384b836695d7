package com.velrodex.sender;

import android.content.DialogInterface;

import com.velrodex.sms.transaction.ConversationIntents;

/**
 * Cancel button of the LED color picker.
 */
class PrivacyPreference$LedColorCancelClickListener implements DialogInterface.OnClickListener {
	final PrivacyPreference this$0;

	PrivacyPreference$LedColorCancelClickListener(PrivacyPreference paramPrivacyPreference) {
		this.this$0 = paramPrivacyPreference;
	}

	@Override
	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		// Clears the test color and removes test notification 777.
		this.this$0.colorPickerIndex = -1;
		ConversationIntents
				.cancelNotification(this.this$0
						.getApplicationContext(), 777);
	}
}
