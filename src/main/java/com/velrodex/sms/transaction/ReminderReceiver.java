package com.velrodex.sms.transaction;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.SmsPopupItem;

public class ReminderReceiver extends BroadcastReceiver {
    private static String TAG = "";
    private static PendingIntent repeatIntent = null;
    private static PendingIntent reminderIntent = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (SenderUtils.needCancelNotification()) {
            int notId = intent.getIntExtra("notif_id", -1);
            if (notId > 0) {
                ConversationIntents.cancelNotification(notId);
            }
        }
        intent.setClass(context, ReminderReceiverService.class);
        ReminderReceiverService.startWithWakeLock(context, intent);
    }

    public static void scheduleReminder(Context context, SmsPopupItem smsItem) {
        if (smsItem != null) {
            if (!smsItem.isPrivacy()) {
                SharedPreferences myPrefs = SenderUtils.getDefaultSharedPreferences(context);
                if (myPrefs.getBoolean("notif_repeat", SenderConfig.DEFAULT_NOTIF_REPEAT)) {
                    AlarmManager alarmManager = (AlarmManager) context
                            .getSystemService(Context.ALARM_SERVICE);
                    Intent alarmIntent = new Intent(context, ReminderReceiver.class);
                    Integer.parseInt("5");
                    String interval = myPrefs.getString(
                            "notif_repeat_interval", "5");
                    int intervalInSeconds = Integer.parseInt(interval) * 60;
                    alarmIntent.setAction(ReminderReceiverService.repeatAction);
                    smsItem.setRetryCount(smsItem.getRetryCount() + 1);
                    alarmIntent.putExtras(smsItem.toBundle());
                    repeatIntent = PendingIntent.getBroadcast(context, 0,
                            alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                    alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()
                            + intervalInSeconds * 1000, repeatIntent);
                }
            } else {
                if (SenderConfig.isPrivacyRepeatEnabled(context)) {
                    int intervalInSeconds = SenderConfig.getPrivacyRepeatInterval(context) * 60;
                    AlarmManager alarmManager = (AlarmManager) context
                            .getSystemService(Context.ALARM_SERVICE);
                    Intent alarmIntent = new Intent(context, ReminderReceiver.class);
                    alarmIntent.setAction(ReminderReceiverService.privacyRepeatAction);
                    smsItem.setRetryCount(smsItem.getRetryCount() + 1);
                    alarmIntent.putExtras(smsItem.toBundle());
                    reminderIntent = PendingIntent.getBroadcast(context, 0,
                            alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                    alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()
                            + intervalInSeconds * 1000, reminderIntent);
                }

            }
        }
    }

    public static void cancelRepeatAlarm(Context context) {
        if (repeatIntent != null) {
            AlarmManager alarmManager = (AlarmManager) context
                    .getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(repeatIntent);
            repeatIntent.cancel();
            repeatIntent = null;
        }
    }

    public static void cancelReminderAlarm(Context context) {
        if (reminderIntent != null) {
            AlarmManager alarmManager = (AlarmManager) context
                    .getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(reminderIntent);
            reminderIntent.cancel();
            reminderIntent = null;
        }
    }

}
