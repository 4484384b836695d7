package com.velrodex.sender;

import android.content.DialogInterface;

/**
 * OK on the existing file message.
 */
class PrivacyPreference$30 implements DialogInterface.OnClickListener {
	final PrivacyPreference this$0;

	PrivacyPreference$30(PrivacyPreference paramPrivacyPreference) {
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
