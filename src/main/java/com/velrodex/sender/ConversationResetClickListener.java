package com.velrodex.sender;

import android.preference.Preference;

/** Puts the conversation list's colours and picture back to their defaults. */
class ConversationResetClickListener implements Preference.OnPreferenceClickListener {
	final HcConversationListPreference activity;

	ConversationResetClickListener(HcConversationListPreference activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		activity.resetPreferences();
		return true;
	}
}
