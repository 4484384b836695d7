package com.velrodex.sms.transaction;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velrodex.sender.SenderConfig;
import com.velrodex.sms.rcsp.RS;
import com.velrodex.sms.rcsp.SRS;
import com.velrodex.sms.ui.schedule.ScheduleManager;
import com.velrodex.sms.util.PrivacyHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Arms and receives the app's alarms: the next scheduled task (scheduled messages and the timing
 * backup, which is a type-3 task of the same table) and the daily privacy backup. After a reboot
 * SRS moves the missed tasks on and arms both alarms again.
 */
public class AlarmReceiver extends BroadcastReceiver {
	static final String ACTION_SCHEDULE = "com.velrodex.sms.transaction.ALARM_SCHEDULE";
	static final String ACTION_PRIVACY_BACKUP = "com.velrodex.sms.transaction.ALARM_PRIVACY_BACKUP";

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (ACTION_SCHEDULE.equals(action)) {
			// The due tasks are sent by SRS on its worker thread, which re-arms the alarm.
			RS.startServiceWithWakeLock(context, new Intent(SRS.ACTION_RESCHEDULE, null, context, SRS.class));
		} else if (ACTION_PRIVACY_BACKUP.equals(action)) {
			final Context appContext = context.getApplicationContext();
			final PendingResult result = goAsync();
			new Thread() {
				public void run() {
					PrivacyHelper.backupPrivacyData(appContext,
							new SimpleDateFormat("yyyyMMddHHmm").format(new Date()));
					result.finish();
				}
			}.start();
			scheduleBackupAlarm(context);
		}
	}

	private static PendingIntent operation(Context context, String action) {
		Intent intent = new Intent(action, null, context, AlarmReceiver.class);
		return PendingIntent.getBroadcast(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	/**
	 * Arms the alarm for the earliest running task, or cancels it when none is left.
	 */
	public static void setNextAlarm(Context context) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		PendingIntent pi = operation(context, ACTION_SCHEDULE);
		long next = ScheduleManager.getNextRunTime(context);
		if (next > 0) {
			am.set(AlarmManager.RTC_WAKEUP, next, pi);
		} else {
			am.cancel(pi);
		}
	}

	public static void updateScheduleAlarm(Context context) {
		setNextAlarm(context);
	}

	/** After a run or a reboot (SRS), both alarms are armed again. */
	public static void rescheduleAlarms(Context context) {
		scheduleAlarms(context);
	}

	public static void scheduleAlarms(Context context) {
		setNextAlarm(context);
		scheduleBackupAlarm(context);
	}

	public static void refreshAlarms(Context context) {
		scheduleAlarms(context);
	}

	/** The timing backup is a scheduled task, so its alarm is the schedule alarm. */
	public static void refreshAlarm(Context context) {
		setNextAlarm(context);
	}

	public static void updateBackupAlarm(Context context) {
		setNextAlarm(context);
	}

	public static void resetTimingBackupAlarm(Context context) {
		setNextAlarm(context);
	}

	/**
	 * Arms the privacy backup for the next time of day set in the privacy settings, or cancels it
	 * when the automatic backup is off.
	 */
	public static void scheduleBackupAlarm(Context context) {
		if (!SenderConfig.isAutoBackupEnabled(context)) {
			cancelBackupAlarm(context);
			return;
		}
		Calendar at = Calendar.getInstance();
		at.set(Calendar.HOUR_OF_DAY, SenderConfig.getAutoBackupHour(context));
		at.set(Calendar.MINUTE, SenderConfig.getAutoBackupMinute(context));
		at.set(Calendar.SECOND, 0);
		at.set(Calendar.MILLISECOND, 0);
		if (at.getTimeInMillis() <= System.currentTimeMillis()) {
			at.add(Calendar.DATE, 1);
		}
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.set(AlarmManager.RTC_WAKEUP, at.getTimeInMillis(), operation(context, ACTION_PRIVACY_BACKUP));
	}

	public static void scheduleAutoBackupAlarm(Context context) {
		scheduleBackupAlarm(context);
	}

	public static void cancelBackupAlarm(Context context) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(operation(context, ACTION_PRIVACY_BACKUP));
	}

	public static void cancelAutoBackupAlarm(Context context) {
		cancelBackupAlarm(context);
	}
}
