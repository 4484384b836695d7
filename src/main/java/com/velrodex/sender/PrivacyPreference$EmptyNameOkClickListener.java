package com.velrodex.sender;

import android.content.DialogInterface;

/**
 * OK on the empty name message.
 */
class PrivacyPreference$EmptyNameOkClickListener implements DialogInterface.OnClickListener {
	final PrivacyPreference this$0;

	PrivacyPreference$EmptyNameOkClickListener(PrivacyPreference paramPrivacyPreference) {
		this.this$0 = paramPrivacyPreference;
	}

	/**
	 * Reopens the name dialog with a newly suggested name.
	 */
	@Override
	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		this.this$0.showBackupDialog(1);
	}
}
