package com.velrodex.sender;

import android.content.Intent;

import com.velrodex.nextsms.preference.OnPreferenceClickListener;
import com.velrodex.nextsms.preference.Preference;
import com.velrodex.sms.ui.im.BlockListActivity;

/**
 * Opens the block list screen. Returning true marks the click as handled.
 */
class HcTalkPreference$1 implements OnPreferenceClickListener {

	HcTalkPreference$1(HcTalkPreference hctalkpreference) {
		owner = hctalkpreference;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		Intent intent = new Intent(owner, BlockListActivity.class);
		owner.startActivity(intent);
		return true;
	}

	final HcTalkPreference owner;
}
