/*
 * Handles OK in the LED pattern dialog. It joins the two fields as "on,off" and stores the text
 * under flashled_pattern_custom with a success toast if ConversationIntents.parseLedPattern
 * accepts it. Otherwise it stores SenderConfig.DEFAULT_CUSTOM_LED_PATTERN and shows a failure
 * toast. Either way, one commit writes the value.
 */
package com.velrodex.sender;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.velrodex.nextsms.R;
import com.velrodex.sms.transaction.ConversationIntents;
import com.velrodex.widget.ToastHelper;

class PrivacyPreference$LedPatternOkClickListener implements DialogInterface.OnClickListener {
	final PrivacyPreference preference;
	/**
	 * Despite the names, this field holds the LED on field and the next one holds the off field,
	 * as showLedPatternDialog passes them.
	 */
	final EditText hourEditText;
	final EditText minuteEditText;

	PrivacyPreference$LedPatternOkClickListener(PrivacyPreference preference,
			EditText hourEditText, EditText minuteEditText) {
		this.preference = preference;
		this.hourEditText = hourEditText;
		this.minuteEditText = minuteEditText;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		SharedPreferences prefs = SenderUtils
				.getDefaultSharedPreferences(this.preference.getApplicationContext());
		SharedPreferences.Editor editor = prefs.edit();
		// Fields holding 500 and 2000 give "500,2000", and this exact text is what gets stored
		// when it parses.
		String pattern = this.hourEditText.getText() + ","
				+ this.minuteEditText.getText();
		if (ConversationIntents.parseLedPattern(pattern) != null) {
			editor.putString("flashled_pattern_custom", pattern);
			ToastHelper.showSuccess(this.preference, this.preference
					.getString(R.string.led_pattern_ok));
		} else {
			String defaultPattern = SenderConfig.DEFAULT_CUSTOM_LED_PATTERN;
			editor.putString("flashled_pattern_custom", defaultPattern);
			ToastHelper.showFail(this.preference, this.preference
					.getString(R.string.led_pattern_bad));
		}
		editor.commit();
	}
}
