/*
 * OK on the empty-name message reopens the backup name dialog, which mode 1 rebuilds with a fresh
 * default name.
 */
package com.velrodex.sender;

import android.content.DialogInterface;

class PrivacyPreference$EmptyNameOkClickListener implements DialogInterface.OnClickListener {
	final PrivacyPreference preference;

	PrivacyPreference$EmptyNameOkClickListener(PrivacyPreference preference) {
		this.preference = preference;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.preference.showBackupDialog(1);
	}
}
