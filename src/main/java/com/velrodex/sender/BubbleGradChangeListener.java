package com.velrodex.sender;

import android.preference.Preference;

/** With a gradient switched off, only its start colour stays editable. */
class BubbleGradChangeListener implements Preference.OnPreferenceChangeListener {
	final HcBubblePreference activity;

	BubbleGradChangeListener(HcBubblePreference activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		String endKey = "pkey_bubble_rec_usegrad".equals(preference.getKey()) ? "pkey_rec_end_color"
				: "pkey_send_end_color";
		Preference end = activity.findPreference(endKey);
		if (end != null) {
			end.setEnabled(Boolean.TRUE.equals(newValue));
		}
		return true;
	}
}
