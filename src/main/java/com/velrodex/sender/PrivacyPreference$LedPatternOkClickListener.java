package com.velrodex.sender;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.velrodex.nextsms.R;
import com.velrodex.sms.transaction.ConversationIntents;
import com.velrodex.widget.ToastHelper;

/**
 * OK in the custom LED pattern dialog.
 */
class PrivacyPreference$LedPatternOkClickListener implements DialogInterface.OnClickListener {
	final PrivacyPreference preference;
	/**
	 * Despite the field names, these hold the LED on and off fields from showLedPatternDialog.
	 */
	final EditText hourEditText;
	final EditText minuteEditText;

	PrivacyPreference$LedPatternOkClickListener(PrivacyPreference paramPrivacyPreference,
			EditText paramEditText1, EditText paramEditText2) {
		this.preference = paramPrivacyPreference;
		this.hourEditText = paramEditText1;
		this.minuteEditText = paramEditText2;
	}

	@Override
	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		SharedPreferences localSharedPreferences = SenderUtils
				.getDefaultSharedPreferences(this.preference.getApplicationContext());
		SharedPreferences.Editor localEditor = localSharedPreferences.edit();
		// Joined as "on,off", for example "500" and "2000" give "500,2000". showLedPatternDialog
		// reads this back as pattern[0] and pattern[1].
		String str2 = this.hourEditText.getText() + ","
				+ this.minuteEditText.getText();
		if (ConversationIntents.parseLedPattern(str2) != null) {
			localEditor.putString("flashled_pattern_custom", str2);
			ToastHelper.showSuccess(this.preference, this.preference
					.getString(R.string.led_pattern_ok));
		} else {
			// An invalid pair is replaced by the default custom pattern, and a failure toast
			// shows.
			String str1 = SenderConfig.DEFAULT_CUSTOM_LED_PATTERN;
			localEditor.putString("flashled_pattern_custom", str1);
			ToastHelper.showFail(this.preference, this.preference
					.getString(R.string.led_pattern_bad));
		}
		localEditor.commit();
	}
}
