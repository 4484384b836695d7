/*
 * Handles OK in the backup name dialog. An empty name shows the empty-name message, and a name
 * whose file already exists shows the exists message; both messages lead back to the name dialog.
 * Any other name starts a PrivacyBackupTask in mode 1 with that name, behind a progress dialog
 * kept in the activity's shared progressDialog field.
 */
package com.velrodex.sender;

import android.content.DialogInterface;
import android.widget.EditText;

import com.velrodex.nextsms.R;
import com.velrodex.sms.util.StringUtils2;

class PrivacyPreference$BackupNameOkClickListener implements DialogInterface.OnClickListener {
	final PrivacyPreference preference;
	final EditText editText;
	final String basicName;
	final String username;

	PrivacyPreference$BackupNameOkClickListener(PrivacyPreference preference,
			EditText editText, String basicName, String username) {
		this.preference = preference;
		this.editText = editText;
		this.basicName = basicName;
		this.username = username;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String name = this.editText.getText().toString();
		if (StringUtils2.isEmpty(name)) {
			this.preference.showBackupDialog(2);
		} else {
			// With basicName B, username user1 and name note, the checked path is B followed by
			// "hcprivacy-user1-note.z", the same shape as the default name that showBackupDialog
			// offers.
			String prefix = this.basicName + "hcprivacy-";
			String file = (new StringBuilder(prefix))
					.append(this.username).append("-").append(name)
					.append(".z").toString();
			if (SenderUtils.fileExists(file)) {
				this.preference.showBackupDialog(3);
			} else {
				this.preference.progressDialog = SenderUtils.showProgressDialog(
						this.preference, "", this.preference
								.getString(R.string.progress_waiting_title));
				new PrivacyBackupTask(this.preference).execute(
						Integer.valueOf(1), name);
			}
		}
	}
}
