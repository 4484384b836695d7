/*
 * Handles OK in the vibrate pattern dialog. It stores the typed text under vibrate_pattern_custom
 * with a success toast when ConversationIntents.parseVibratePattern accepts it. Otherwise it
 * stores SenderConfig.DEFAULT_CUSTOM_VIBRATE_PATTERN and shows a failure toast. A single commit
 * writes either value.
 */
package com.velrodex.sender;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.velrodex.nextsms.R;
import com.velrodex.sms.transaction.ConversationIntents;
import com.velrodex.widget.ToastHelper;

class PrivacyPreference$VibratePatternOkClickListener implements DialogInterface.OnClickListener {
	final PrivacyPreference preference;
	final EditText editText;

	PrivacyPreference$VibratePatternOkClickListener(PrivacyPreference preference,
			EditText editText) {
		this.preference = preference;
		this.editText = editText;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		SharedPreferences prefs = SenderUtils
				.getDefaultSharedPreferences(this.preference.getApplicationContext());
		SharedPreferences.Editor editor = prefs.edit();
		String pattern = this.editText.getText().toString();
		// The text is read again for parsing; pattern holds the same characters, and that copy is
		// what gets stored.
		if (ConversationIntents
				.parseVibratePattern(this.editText.getText().toString()) != null) {
			editor.putString("vibrate_pattern_custom", pattern);
			ToastHelper.showSuccess(this.preference, this.preference
					.getString(R.string.vibrate_pattern_ok));
		} else {
			// Text that does not parse is never kept, so after any OK the key holds either
			// accepted text or the default.
			String defaultPattern = SenderConfig.DEFAULT_CUSTOM_VIBRATE_PATTERN;
			editor.putString("vibrate_pattern_custom", defaultPattern);
			ToastHelper.showFail(this.preference, this.preference
					.getString(R.string.vibrate_pattern_bad));
		}
		editor.commit();
	}
}
