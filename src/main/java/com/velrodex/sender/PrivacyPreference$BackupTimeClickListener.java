/*
 * A click on the backup time row opens a time picker for the auto backup, prefilled with the
 * stored hour and minute, and shown in 12- or 24-hour form according to the device setting. The
 * picked time goes to the activity's timeSetListener, which saves it and schedules the backup
 * alarm.
 */
package com.velrodex.sender;

import android.text.format.DateFormat;

import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.HcDialog;
import com.velrodex.nextsms.dialog.HcTimePickerDialog;
import com.velrodex.nextsms.preference.OnPreferenceClickListener;
import com.velrodex.nextsms.preference.Preference;

class PrivacyPreference$BackupTimeClickListener implements OnPreferenceClickListener {
	final PrivacyPreference preference;

	PrivacyPreference$BackupTimeClickListener(PrivacyPreference preference) {
		this.preference = preference;
	}

	@Override
	public boolean onPreferenceClick(Preference pref) {
		HcDialog dialog = new HcTimePickerDialog(this.preference,
				this.preference.timeSetListener,
				SenderConfig.getBackupHour(
						this.preference), SenderConfig.getBackupMinute(this.preference),
				DateFormat.is24HourFormat(this.preference));
		dialog.setTitle(R.string.privacy_guide_backup_set_time_title);
		dialog.show();
		return false;
	}
}
