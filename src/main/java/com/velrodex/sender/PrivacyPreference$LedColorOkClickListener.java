/*
 * Handles OK in the LED color picker. When the shared picker view is a ColorPickerView, it stores
 * "Custom" under the suffixed key the icon list also uses, selects "Custom" in the color list and
 * saves the picked color. It then clears the tested color and the test notification.
 */
package com.velrodex.sender;

import android.content.DialogInterface;

import com.velrodex.nextsms.views.ColorPickerView;
import com.velrodex.sms.transaction.ConversationIntents;

class PrivacyPreference$LedColorOkClickListener implements DialogInterface.OnClickListener {
	final PrivacyPreference preference;

	PrivacyPreference$LedColorOkClickListener(PrivacyPreference preference) {
		this.preference = preference;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (null == this.preference.colorPickerView)
			return;
		if ((this.preference.colorPickerView instanceof ColorPickerView)) {
			SenderConfig
					.setSuffixedString(this.preference
							.getApplicationContext(),
							"368hqpm33", "Custom");
			// Set here because LedColorChangeListener declined the change to "Custom".
			this.preference.ledColorPref.setValue("Custom");
			((ColorPickerView) this.preference.colorPickerView).save();
		}
		// Runs whenever a picker view exists, whether or not it was saved above.
		this.preference.colorPickerIndex = -1;
		ConversationIntents.cancelNotification(
				this.preference.getApplicationContext(), 777);
	}
}
