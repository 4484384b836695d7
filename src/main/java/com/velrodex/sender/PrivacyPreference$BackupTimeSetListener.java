/*
 * Saves a picked backup time. The hour and minute go to SenderConfig through the application
 * context first. Only then is the row summary recomputed and the backup alarm scheduled through
 * AlarmReceiver, so both come after the new values are saved.
 */
package com.velrodex.sender;

import android.widget.TimePicker;

import com.velrodex.nextsms.dialog.OnTimeSetListener;
import com.velrodex.sms.transaction.AlarmReceiver;

/**
 * Receives the backup time chosen in the picker that BackupTimeClickListener opens.
 */
class PrivacyPreference$BackupTimeSetListener implements OnTimeSetListener {
	final PrivacyPreference preference;

	PrivacyPreference$BackupTimeSetListener(PrivacyPreference preference) {
		this.preference = preference;
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay,
			int minute) {
		SenderConfig.setBackupHour(this.preference
				.getApplicationContext(), hourOfDay);
		SenderConfig.setBackupMinute(this.preference
				.getApplicationContext(), minute);
		this.preference.backupTimePref.setSummary(
				SenderConfig.getBackupTimeSummary(this.preference));
		AlarmReceiver.scheduleBackupAlarm(this.preference
				.getApplicationContext());
	}
}
