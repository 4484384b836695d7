package com.velrodex.sender;

import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.PowerManager;
import android.os.Vibrator;

import com.velrodex.sms.SmsMmsHelper;
import com.velrodex.sms.SmsPopupItem;

/**
 * Wake locks, screen and sound around an incoming message: the CPU is kept awake while a popup is
 * started, the screen is turned on for a reminder or held on while the popup is shown, and the
 * notification sound and vibration play when only the sound is wanted.
 */
public class DefaultSmsHelper {
    private static final long SCREEN_ON_MILLIS = 10000;
    private static final long POPUP_START_MILLIS = 10000;
    private static PowerManager.WakeLock wakeLock;
    private static PowerManager.WakeLock screenLock;

    private static PowerManager powerManager(Context context) {
        return (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
    }

    public static synchronized void acquireWakeLock(Context context) {
        if (wakeLock == null) {
            wakeLock = powerManager(context).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "nextsms:popup");
            wakeLock.setReferenceCounted(false);
        }
        wakeLock.acquire();
    }

    public static synchronized void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    /** Keeps the CPU awake while a message is handled and its popup started. */
    public static void enterPopupMode(Context context) {
        acquireWakeLock(context);
    }

    public static void exitPopupMode() {
        releaseWakeLock();
    }

    @SuppressWarnings("deprecation")
    public static synchronized void acquireKeepScreenOn(Context context) {
        if (screenLock == null) {
            screenLock = powerManager(context).newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                    | PowerManager.ACQUIRE_CAUSES_WAKEUP, "nextsms:screen");
            screenLock.setReferenceCounted(false);
        }
        screenLock.acquire();
    }

    public static synchronized void releaseKeepScreenOn() {
        if (screenLock != null && screenLock.isHeld()) {
            screenLock.release();
        }
    }

    /** Turns the screen on for a few seconds. */
    @SuppressWarnings("deprecation")
    public static void turnScreenOn(Context context) {
        powerManager(context).newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                | PowerManager.ACQUIRE_CAUSES_WAKEUP, "nextsms:wake").acquire(SCREEN_ON_MILLIS);
    }

    /** Keeps the CPU awake for a few seconds while a popup activity starts. */
    public static void keepCpuForPopupStart(Context context) {
        powerManager(context).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "nextsms:popup-start")
                .acquire(POPUP_START_MILLIS);
    }

    public static void wakeScreen(Context context) {
        turnScreenOn(context);
    }

    /** Releases every lock that this helper holds. */
    public static void reset() {
        releaseWakeLock();
        releaseKeepScreenOn();
    }

    /** Plays the notification ringtone and vibrates, each as its setting allows. */
    public static void playNotifySound(Context context) {
        if (SenderConfig.isSoundEnabled(context)) {
            Ringtone ringtone = RingtoneManager.getRingtone(context,
                    Uri.parse(SenderConfig.getNotificationRingtone(context, "")));
            if (ringtone != null) {
                ringtone.play();
            }
        }
        if (SenderConfig.isVibrateEnabled(context)) {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(new long[] { 0, 250, 250, 250 }, -1);
        }
    }

    /** Shows the popup for the latest unread message. */
    public static void notifyIncoming(Context context) {
        SmsPopupItem latest = SmsMmsHelper.getLatestUnread(context);
        if (latest != null) {
            // Starting does not wait for the popup: a timed lock of its own keeps the CPU awake
            // until it shows, and leaves the shared popup-mode lock alone.
            keepCpuForPopupStart(context);
            context.startActivity(latest.createPopupIntent());
        }
    }

    /** Opens the system dialog that makes this app the default SMS app. */
    public static void showDefaultSmsPrompt(Context context) {
        Intent intent = new Intent("android.provider.Telephony.ACTION_CHANGE_DEFAULT");
        intent.putExtra("package", context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
