package com.velrodex.sender;

import android.content.DialogInterface;
import android.widget.EditText;

import com.velrodex.nextsms.R;
import com.velrodex.sms.util.StringUtils2;

/**
 * OK in the backup file name dialog.
 */
class PrivacyPreference$BackupNameOkClickListener implements DialogInterface.OnClickListener {
	final PrivacyPreference preference;
	final EditText editText;
	final String basicName;
	final String username;

	PrivacyPreference$BackupNameOkClickListener(PrivacyPreference paramPrivacyPreference,
			EditText paramEditText, String paramString1, String paramString2) {
		this.preference = paramPrivacyPreference;
		this.editText = paramEditText;
		this.basicName = paramString1;
		this.username = paramString2;
	}

	@Override
	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		String str = this.editText.getText().toString();
		// An empty name shows the mode 2 message, whose OK returns to the name dialog.
		if (StringUtils2.isEmpty(str)) {
			this.preference.showBackupDialog(2);
		} else {
			// Matches the name that showBackupDialog splits up. Example: username "acct" and text
			// "mine" give basicName + "hcprivacy-acct-mine.z".
			String localObject = this.basicName + "hcprivacy-";
			String file = (new StringBuilder((String) localObject))
					.append(this.username).append("-").append(str)
					.append(".z").toString();
			// An existing file is never overwritten; mode 3 asks for another name.
			if (SenderUtils.fileExists(file)) {
				this.preference.showBackupDialog(3);
			} else {
				this.preference.progressDialog = SenderUtils.showProgressDialog(
						this.preference, "", this.preference
								.getString(R.string.progress_waiting_title));
				// Mode 1 backs up. Only the typed part is passed, not the full path.
				new PrivacyBackupTask(this.preference).execute(
						Integer.valueOf(1), str);
			}
		}
	}
}
