package com.velrodex.sms.transaction;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velrodex.sender.DefaultSmsHelper;
import com.velrodex.sender.KeyguardUtil;

/**
 * A one-shot alarm target. A firing within 60 seconds of the recorded start is pushed back to the
 * end of that window. Later firings reset state.
 */
public class HcResetReceiver extends BroadcastReceiver {
    private static AlarmManager alarmManager = null;
    private static long resetStartTime = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (resetStartTime > 0) {
            // sec holds elapsed milliseconds. For example, 15000 ms gives a new alarm in 60 - 15 =
            // 45 seconds.
            int sec = (int) (System.currentTimeMillis() - resetStartTime);

            if (sec < 60000) {
                scheduleReset(context, 60 - sec / 1000);
                // Cleared so the rescheduled alarm falls through to clearAll.
                setResetStartTime(0);
                
                return;
            }
        }

        clearAll();
    }

    public static synchronized void resetState(boolean keyguard) {
        if (keyguard)
            KeyguardUtil.reenableKeyguard();
        DefaultSmsHelper.reset();

    }

    public static synchronized void clearAll() {
        resetState(true);
    }

    private static PendingIntent getResetPendingIntent(Context context) {
        Intent intent = new Intent(context, HcResetReceiver.class);

        return PendingIntent.getBroadcast(context, 0, intent, 0);
    }

    /**
     * Cancels first. The same intent and request code identify a single alarm, so only one reset
     * is ever pending. RTC_WAKEUP fires even while the device sleeps.
     */
    public static synchronized void scheduleReset(Context context, int seconds) {
        cancelReset(context);

        if (alarmManager == null) {
            alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        }

        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + seconds * 1000,
                getResetPendingIntent(context));
    }

    public static synchronized void setResetStartTime(long millis) {
        resetStartTime = millis;
    }

    public static synchronized void cancelReset(Context context) {
        if (alarmManager == null) {
            alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        }

        alarmManager.cancel(getResetPendingIntent(context));
    }

}
