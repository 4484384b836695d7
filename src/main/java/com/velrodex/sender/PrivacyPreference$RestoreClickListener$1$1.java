package com.velrodex.sender;

import android.content.DialogInterface;

import com.velrodex.nextsms.R;

/**
 * OK in the restore confirmation dialog for one chosen child item.
 */
class PrivacyPreference$RestoreClickListener$1$1 implements DialogInterface.OnClickListener {
	final PrivacyPreference$RestoreClickListener$1 outerItem;
	final String val$childKey;

	PrivacyPreference$RestoreClickListener$1$1(PrivacyPreference$RestoreClickListener$1 param1, String childKey) {
		this.outerItem = param1;
		this.val$childKey = childKey;
	}

	@Override
	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		// Stored on the activity so it outlives this dialog while the task runs.
		this.outerItem.outerListener.this$0.progressDialog = SenderUtils.showProgressDialog(
				this.outerItem.outerListener.this$0, "",
				this.outerItem.outerListener.this$0.getString(R.string.progress_waiting_title));
		// Mode 2 restores the item named by val$childKey. BackupNameOkClickListener uses mode 1 to
		// back up.
		new PrivacyBackupTask(this.outerItem.outerListener.this$0).execute(
				Integer.valueOf(2), this.val$childKey);
	}
}
