package com.velrodex.sender;

import android.preference.Preference;

import com.velrodex.sms.ui.ComposeLauncher;

/** Picks the contact's bubble background picture; the result comes back as request 8308. */
class PicClickListener implements Preference.OnPreferenceClickListener {
	final HcPersonalBubblePreference activity;

	PicClickListener(HcPersonalBubblePreference activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		ComposeLauncher.pickImage(activity, 8308);
		return true;
	}
}
