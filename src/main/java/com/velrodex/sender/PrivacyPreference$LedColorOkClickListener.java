package com.velrodex.sender;

import android.content.DialogInterface;

import com.velrodex.nextsms.views.ColorPickerView;
import com.velrodex.sms.transaction.ConversationIntents;

/**
 * OK button of the LED color picker.
 */
class PrivacyPreference$LedColorOkClickListener implements DialogInterface.OnClickListener {
	final PrivacyPreference this$0;

	PrivacyPreference$LedColorOkClickListener(PrivacyPreference paramPrivacyPreference) {
		this.this$0 = paramPrivacyPreference;
	}

	@Override
	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		if (null == this.this$0.colorPickerView)
			return;
		// Marks the color source as "Custom" under the suffix that iconListPref also uses.
		if ((this.this$0.colorPickerView instanceof ColorPickerView)) {
			SenderConfig
					.setSuffixedString(this.this$0
							.getApplicationContext(),
							"368hqpm33", "Custom");
			// Set here because LedColorChangeListener declined the change to "Custom".
			this.this$0.ledColorPref.setValue("Custom");
			((ColorPickerView) this.this$0.colorPickerView).save();
		}
		// Ends any LED test, whether or not a color was saved.
		this.this$0.colorPickerIndex = -1;
		ConversationIntents.cancelNotification(
				this.this$0.getApplicationContext(), 777);
	}
}
