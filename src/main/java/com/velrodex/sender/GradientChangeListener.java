package com.velrodex.sender;

import android.preference.Preference;

/** With the contact's gradient switched off, only its start colour stays editable. */
class GradientChangeListener implements Preference.OnPreferenceChangeListener {
	final HcPersonalBubblePreference activity;

	GradientChangeListener(HcPersonalBubblePreference activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		String endKey = preference.getKey().startsWith("pkey_bubble_rec_usegrad") ? "pkey_rec_end_color"
				: "pkey_send_end_color";
		Preference end = activity.findPreference(endKey + "_" + activity.suffix);
		if (end != null) {
			end.setEnabled(Boolean.TRUE.equals(newValue));
		}
		return true;
	}
}
