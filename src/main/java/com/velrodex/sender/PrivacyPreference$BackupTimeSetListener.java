package com.velrodex.sender;

import android.widget.TimePicker;

import com.velrodex.nextsms.dialog.OnTimeSetListener;
import com.velrodex.sms.transaction.AlarmReceiver;

/**
 * Receives the backup time chosen in the picker that BackupTimeClickListener opens.
 */
class PrivacyPreference$BackupTimeSetListener implements OnTimeSetListener {
	final PrivacyPreference this$0;

	PrivacyPreference$BackupTimeSetListener(PrivacyPreference paramPrivacyPreference) {
		this.this$0 = paramPrivacyPreference;
	}

	@Override
	public void onTimeSet(TimePicker paramTimePicker, int paramInt1,
			int paramInt2) {
		// The hour is 0 to 23 and the minute 0 to 59, as the picker reports them.
		SenderConfig.setBackupHour(this.this$0
				.getApplicationContext(), paramInt1);
		SenderConfig.setBackupMinute(this.this$0
				.getApplicationContext(), paramInt2);
		this.this$0.backupTimePref.setSummary(
				SenderConfig.getBackupTimeSummary(this.this$0));
		// Each new time reschedules the backup alarm.
		AlarmReceiver.scheduleBackupAlarm(this.this$0
				.getApplicationContext());
	}
}
