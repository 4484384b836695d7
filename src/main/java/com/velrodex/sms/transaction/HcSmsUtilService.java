package com.velrodex.sms.transaction;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.Process;

import com.velrodex.common.AppLogger;

public class HcSmsUtilService extends Service
{
  private static final Object LOCK;

  private static PowerManager.WakeLock wakeLock;
  private Looper looper;
  private UtilHandler handler;
  Context context;
  public static final String ACTION_UPDATE_NOTIFICATION = "com.velrodex.sms.ACTION_UPDATE_NOTIFICATION";

  public static final String ACTION_MARK_THREAD_READ = "com.velrodex.sms.ACTION_MARK_THREAD_READ";

  public static final String ACTION_MARK_MESSAGE_READ = "com.velrodex.sms.ACTION_MARK_MESSAGE_READ";

  public static final String ACTION_DELETE_MESSAGE = "com.velrodex.sms.ACTION_DELETE_MESSAGE";
  public static final String TAG = "HcSmsUtilService";

  static
  {
    LOCK = new Object();
  }

  @Override
  public void onCreate()
  {
    // Work runs one at a time off the main thread.
    HandlerThread thread = new HandlerThread("HcSmsUtilService", Process.THREAD_PRIORITY_BACKGROUND);
    thread.start();

    this.context = getApplicationContext();
    this.looper = thread.getLooper();
    this.handler = new UtilHandler(this, this.looper);
  }

  @Override
  public void onStart(Intent intent, int startId)
  {
    Message msg = this.handler.obtainMessage();
    // The start id and intent are carried together for later stopping.
    msg.arg1 = startId;
    msg.obj = intent;
    this.handler.sendMessage(msg);
  }

  @Override
  public void onDestroy()
  {
    // Quitting ends the handler thread and drops any queued messages.
    this.looper.quit();
  }

  @Override
  public IBinder onBind(Intent intent)
  {
    return null;
  }

  public static void beginStartingService2(Context context, Intent intent)
  {
    synchronized (LOCK)
    {
      AppLogger.logInfo(TAG, "HcSmsUtilService: beginStartingService()");

      if (wakeLock == null)
      {
        PowerManager mgr = (PowerManager)context.getSystemService("power");
        wakeLock = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "StartingPopupUtilsService");
        // Repeated acquires need only one release.
        wakeLock.setReferenceCounted(false);
      }
      // Taken before startService so the partial wake lock keeps the CPU awake until the handler
      // thread runs the work.
      wakeLock.acquire();
      context.startService(intent);
    }
  }

  public static void finishStartingService2(Service service, int startId)
  {
    synchronized (LOCK)
    {
      AppLogger.logInfo(TAG, "HcSmsUtilService: finishStartingService()");

      // The lock is not reference counted, so one release frees every acquire. It is released only
      // when stopSelfResult accepts this id, meaning no newer start is pending; otherwise it stays
      // held for the later start.
      if ((wakeLock != null) && (service.stopSelfResult(startId)))
      {
        wakeLock.release();
      }
    }
  }
}
