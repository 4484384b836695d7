package com.velrodex.sms.transaction;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.Process;

import com.velrodex.common.CompatForegroundService;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sender.DefaultSmsHelper;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.SmsMmsHelper;
import com.velrodex.sms.SmsPopupItem;
import com.velrodex.sms.util.PrivacyHelper;

public class ReminderReceiverService extends CompatForegroundService {
    public static final String repeatAction = hcautz.getInstance().transformText("580FE2E2D8289CF605E15DC0D1F4791D412130E0DFC16CF2D6E67D8FA7EF9262");
    public static final String privacyRepeatAction = hcautz.getInstance().transformText("580FE2E2D8289CF605E15DC0D1F4791D412130E0DFC16CF2BA5367F7069C20EFD6E67D8FA7EF9262");
    public static final String reminderAction = hcautz.getInstance().transformText("580FC6E2D8289CF605E15DC0D1F4791D412130E0DFC16CF248E3DDAFC3EF555D");
    private Looper looper;
    private ReminderHandler handler;
    Context appContext;
    private static PowerManager.WakeLock wakeLock;
    private static final Object wakeLockLock = new Object();

    @Override
    public void onCreate() {
        HandlerThread thread = new HandlerThread("", Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        appContext = this.getApplicationContext();
        looper = thread.getLooper();
        handler = new ReminderHandler(this, looper);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        if (intent != null) {
            Message msg = handler.obtainMessage();
            msg.arg1 = startId;
            msg.obj = intent;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onDestroy() {
        looper.quit();
    }

    public IBinder onBind(Intent intent) {
        return null;
    }

    final void handleReminder(Intent intent) {
        Bundle b = intent.getExtras();
        SmsPopupItem smsItem = new SmsPopupItem(appContext, b);
        if (!smsItem.isPrivacy()) {
            if (SmsMmsHelper.getTotalUnreadCount(appContext) > 0) {
                SharedPreferences myPrefs = SenderUtils.getDefaultSharedPreferences(appContext);
                int repeatCount = Integer.parseInt(myPrefs.getString("notif_repeat_num", "2"));
                if (smsItem.getRetryCount() <= repeatCount || repeatCount == -1) {
                    ConversationIntents.refreshNotification(appContext, true, 1);
                    ReminderReceiver.scheduleReminder(appContext, smsItem);
                    if (myPrefs.getBoolean("notif_repeat_screen_on", SenderConfig.DEFAULT_NOTIF_REPEAT_SCREEN_ON))
                        DefaultSmsHelper.turnScreenOn(appContext);
                }
            }
        } else { // Secure smsItem
            int privacythreadCount = PrivacyHelper.getUnreadCount(appContext);
            if (privacythreadCount > 0) {
                int repeatCount = SenderConfig.getPrivacyRepeatCount(getApplicationContext());
                if (smsItem.getRetryCount() <= repeatCount || repeatCount == -1) {
                    ConversationIntents.refreshPrivacyNotification(appContext, true, 1);
                    ReminderReceiver.scheduleReminder(appContext, smsItem);
                    if (SenderConfig.isPrivacyRepeatScreenOn(getApplicationContext()))
                        DefaultSmsHelper.turnScreenOn(appContext);
                }
            }
        }
    }

    public static void startWithWakeLock(Context context, Intent repeatingIntent) {

        synchronized (wakeLockLock) {
            if (wakeLock == null) {
                PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK
                        , hcautz.getInstance().transformText("B954A8FAC0547A7A3D63DD3A03E746AE4EEFD17048B7C8BA"));
                wakeLock.setReferenceCounted(false);
            }
            wakeLock.acquire();
            context.startService(repeatingIntent);
        }
    }

    public static void releaseWakeLock(Service svc, int startId) {
        synchronized (wakeLockLock) {
            if (wakeLock != null && svc.stopSelfResult(startId)) {
                wakeLock.release();
            }
        }
    }
}
