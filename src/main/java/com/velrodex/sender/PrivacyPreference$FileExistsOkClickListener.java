package com.velrodex.sender;

import android.content.DialogInterface;

/**
 * OK on the existing file message.
 */
class PrivacyPreference$FileExistsOkClickListener implements DialogInterface.OnClickListener {
	final PrivacyPreference preference;

	PrivacyPreference$FileExistsOkClickListener(PrivacyPreference paramPrivacyPreference) {
		this.preference = paramPrivacyPreference;
	}

	/**
	 * Reopens the name dialog with a newly suggested name.
	 */
	@Override
	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		this.preference.showBackupDialog(1);
	}
}
