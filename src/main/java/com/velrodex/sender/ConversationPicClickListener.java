package com.velrodex.sender;

import android.preference.Preference;

import com.velrodex.sms.ui.ComposeLauncher;

/** Picks the conversation list's background picture; the result comes back as request 8318. */
class ConversationPicClickListener implements Preference.OnPreferenceClickListener {
	final HcConversationListPreference activity;

	ConversationPicClickListener(HcConversationListPreference activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		ComposeLauncher.pickImage(activity, 8318);
		return true;
	}
}
