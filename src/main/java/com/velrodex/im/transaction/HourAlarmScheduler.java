/*
 * Schedules a repeating alarm that starts HourAlarmService with the hour key "com.ACTION_KEY_12"
 * and the given isOnCreate flag.
 */
package com.velrodex.im.transaction;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class HourAlarmScheduler {
	 /**
     * 每12小时执行一次
     * */

    public static void scheduleHourAlarm(Context context,boolean isOnCreate) {
        final AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent();
        intent.setClass(context, HourAlarmService.class);
        // HourAlarmService acts only on this exact key value.
        intent.putExtra("hourType","com.ACTION_KEY_12");
        intent.putExtra("main_key_oncreate",isOnCreate);
        final PendingIntent pendingIntent = PendingIntent.getService(context, 12321321, intent, 268435456);
        // The first run fires at once, then every 3600000 × 12 = 43,200,000 ms.
        manager.setRepeating(1, System.currentTimeMillis(), 3600000L*12, pendingIntent);
    }
}
