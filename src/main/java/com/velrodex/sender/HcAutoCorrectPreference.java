/*
 * Builds a settings screen for auto-capitalisation, auto-text and the auto-text word list. Both
 * checkboxes share one listener that writes the new value to the SmsPreferenceStore returned by
 * SenderUtils. Toggling auto-text enables or disables the list entry. On devices without a
 * hardware keyboard, auto-text starts unchecked and disabled. onResume reports an ad event from
 * SenderConfig.
 */
package com.velrodex.sender;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Window;

import com.velrodex.common.SmsPreferenceStore;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.preference.AdPreferenceActivity;
import com.velrodex.nextsms.preference.CheckBoxPreference;
import com.velrodex.nextsms.preference.OnPreferenceChangeListener;
import com.velrodex.nextsms.preference.Preference;
import com.velrodex.nextsms.preference.PreferenceCategory;
import com.velrodex.nextsms.preference.PreferenceScreen;
import com.velrodex.nextsms.views.AutoTextPreference;

public class HcAutoCorrectPreference extends AdPreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setPreferenceScreen(buildScreen());
		getListView().setFadingEdgeLength(0);
	}

	/**
	 * Assigned in buildScreen; the listener reads autoTextListPref, so changes only arrive once
	 * the screen exists.
	 */
	CheckBoxPreference autoCapPref = null;
	CheckBoxPreference autoTextPref = null;
	AutoTextPreference autoTextListPref = null;

	private OnPreferenceChangeListener changeListener = new OnPreferenceChangeListener() {

		@Override
		public boolean onPreferenceChange(Preference preference, Object newValue) {
			SmsPreferenceStore prefs = null;
			boolean ret = true;
			// Keys are compared by string, so they must match those set in buildScreen exactly.
			if (preference.getKey().equals("pkey_text_autocap")) {

				prefs = SenderUtils
						.getCommonInstance(getApplicationContext());
				prefs.setAutoCap(Boolean.valueOf(newValue.toString()));
			} else if (preference.getKey().equals("pkey_text_autotext")) {
				prefs = SenderUtils
						.getCommonInstance(getApplicationContext());
				// With no store available the change is still accepted and saved, but the list
				// entry's state is left unchanged.
				if (prefs == null) {
					ret = true;
				} else {
					prefs.setAutoText(Boolean.valueOf(newValue.toString()));

					if (!Boolean.valueOf(newValue.toString())) {
						autoTextListPref.setEnabled(false);
					} else {
						autoTextListPref.setEnabled(true);
					}
				}
			} else {
				// Returning false rejects changes from any preference with an unexpected key, so
				// the new value is not stored.
				ret = false;
			}

			return ret;

		}

	};

	private PreferenceScreen buildScreen() {
		PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);

		// Auto text
		PreferenceCategory category = new PreferenceCategory(this);
		setPreferenceTitle(R.string.pref_autotext_cat);
		category.setTitle(R.string.pref_autotext_cat);
		root.addPreference(category);

		autoCapPref = new CheckBoxPreference(this);
		autoCapPref.setKey("pkey_text_autocap");
		autoCapPref.setTitle(R.string.pref_autocap_title);
		autoCapPref.setSummaryOn(R.string.pref_autocap_summary_on);
		autoCapPref.setSummaryOff(R.string.pref_autocap_summary_off);
		autoCapPref.setDefaultValue(SenderConfig.DEFAULT_AUTOCAP);
		autoCapPref.setOnPreferenceChangeListener(changeListener);

		category.addPreference(autoCapPref);

		autoTextPref = new CheckBoxPreference(this);
		autoTextPref.setKey("pkey_text_autotext");
		autoTextPref.setTitle(R.string.pref_autotext_title);
		autoTextPref.setSummaryOn(R.string.pref_autotext_summary_on);
		autoTextPref.setSummaryOff(R.string.pref_autotext_summary_off);
		autoTextPref.setDefaultValue(SenderConfig.DEFAULT_AUTOTEXT);
		autoTextPref.setOnPreferenceChangeListener(changeListener);

		category.addPreference(autoTextPref);

		// Without a hardware keyboard auto-text is forced off and locked, which also disables the
		// list below.
		if (getResources().getConfiguration().keyboard == Configuration.KEYBOARD_NOKEYS) {
			autoTextPref.setChecked(false);
			autoTextPref.setEnabled(false);
		}

		autoTextListPref = new AutoTextPreference(this);
		autoTextListPref.setKey("pkey_text_autotextlist");
		autoTextListPref.setTitle(R.string.pref_autolist_title);
		autoTextListPref.setSummary(R.string.pref_autolist_summary);
		category.addPreference(autoTextListPref);

		// Sets the list's initial enabled state from the checkbox, after the keyboard check above
		// may have cleared it.
		if (autoTextPref.isChecked()) {
			autoTextListPref.setEnabled(true);
		} else {
			autoTextListPref.setEnabled(false);
		}

		return root;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so returning to the screen reports again.
		onAdEvent(SenderConfig.getAdEventType(getApplicationContext()),
				SenderConfig.getAdEventData(getApplicationContext()));
	}

}
