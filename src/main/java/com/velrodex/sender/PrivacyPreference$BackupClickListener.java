/*
 * A click on the backup row opens the backup naming dialog through showBackupDialog in mode 1.
 */
package com.velrodex.sender;

import com.velrodex.nextsms.preference.OnPreferenceClickListener;
import com.velrodex.nextsms.preference.Preference;

class PrivacyPreference$BackupClickListener implements OnPreferenceClickListener {
	final PrivacyPreference preference;

	PrivacyPreference$BackupClickListener(PrivacyPreference preference) {
		this.preference = preference;
	}

	@Override
	public boolean onPreferenceClick(Preference pref) {
		this.preference.showBackupDialog(1);
		return false;
	}
}
