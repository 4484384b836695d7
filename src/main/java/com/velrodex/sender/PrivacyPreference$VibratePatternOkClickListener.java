package com.velrodex.sender;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.velrodex.nextsms.R;
import com.velrodex.sms.transaction.ConversationIntents;
import com.velrodex.widget.ToastHelper;

/**
 * OK in the custom vibrate pattern dialog.
 */
class PrivacyPreference$VibratePatternOkClickListener implements DialogInterface.OnClickListener {
	final PrivacyPreference preference;
	final EditText editText;

	PrivacyPreference$VibratePatternOkClickListener(PrivacyPreference paramPrivacyPreference,
			EditText paramEditText) {
		this.preference = paramPrivacyPreference;
		this.editText = paramEditText;
	}

	@Override
	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		SharedPreferences localSharedPreferences = SenderUtils
				.getDefaultSharedPreferences(this.preference.getApplicationContext());
		SharedPreferences.Editor localEditor = localSharedPreferences.edit();
		String str2 = this.editText.getText().toString();
		// A null parse result means the text is invalid.
		if (ConversationIntents
				.parseVibratePattern(this.editText.getText().toString()) != null) {
			localEditor.putString("vibrate_pattern_custom", str2);
			ToastHelper.showSuccess(this.preference, this.preference
					.getString(R.string.vibrate_pattern_ok));
		} else {
			// Invalid text is never kept; the default custom pattern replaces it and a failure
			// toast shows.
			String str1 = SenderConfig.DEFAULT_CUSTOM_VIBRATE_PATTERN;
			localEditor.putString("vibrate_pattern_custom", str1);
			ToastHelper.showFail(this.preference, this.preference
					.getString(R.string.vibrate_pattern_bad));
		}
		localEditor.commit();
	}
}
