/*
 * OK on the file-exists message reopens the backup name dialog, which is rebuilt with a fresh
 * default name so another one can be chosen.
 */
package com.velrodex.sender;

import android.content.DialogInterface;

class PrivacyPreference$FileExistsOkClickListener implements DialogInterface.OnClickListener {
	final PrivacyPreference preference;

	PrivacyPreference$FileExistsOkClickListener(PrivacyPreference preference) {
		this.preference = preference;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.preference.showBackupDialog(1);
	}
}
