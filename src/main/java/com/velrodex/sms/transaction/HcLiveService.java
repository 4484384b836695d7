/*
 * Drives an on/off LED pattern from a started service whose settings live in static fields.
 * beginStartingService takes a wake lock and starts the service with the start action. onStart
 * copies the intervals, pulse type and colour into the statics and posts to the handler thread.
 * finishStartingService resets the LEDs, stops the service and releases the lock, and mode, chosen
 * from the device model, selects which LedController reset runs.
 */
package com.velrodex.sms.transaction;

import android.content.Context;
import android.content.Intent;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;

import com.velrodex.common.AppLogger;
import com.velrodex.common.CompatForegroundService;
import com.velrodex.common.LedController;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;

public class HcLiveService extends CompatForegroundService
{
  /**
   * A start action clears it; a stop action, onDestroy, and finishStartingService when the count
   * reaches 0 set it.
   */
  static boolean stopping = false;
  /**
   * 0 by default and set to 1 when the device model matches the group C model, which picks
   * resetGroupC over resetGroupA.
   */
  static int mode = 0;
  public static final String ACTION_START_LIVE = hcautz.getInstance().a1("580FF9E2D8289CF609CEC5E3DA036CE43410E8AD57E6C71CF26B4A8452CE5154B8CAAF562BEF42DF");
  public static final String ACTION_STOP_LIVE = hcautz.getInstance().a1("580FA4E2D8289CF609CEC5E3DA036CE43410E8AD57E6C71CE4B643B1DAEF94BC");
  public static final String EXTRA_ON_INTERVAL = hcautz.getInstance().a1("79F19459371704B6");
  public static final String EXTRA_OFF_INTERVAL = hcautz.getInstance().a1("8A7F35A539E62A28");
  public static final String EXTRA_MODE = hcautz.getInstance().a1("AE5F06F75705008C");
  public static final String EXTRA_COLOR = hcautz.getInstance().a1("35F1D14E368AB53E");
  LiveServiceHandler liveHandler;
  private boolean started = false;
  private Looper looper;
  static int onIntervalMillis = 1000;
  static int offIntervalMillis = 1000;
  private static int pulseType = 1;
  static String colorName = "blue";
  private static final Object wakeLockMonitor = new Object();
  private static PowerManager.WakeLock wakeLock;
  /**
   * It rises only from 0 to 1 in beginStartingService, so it stays 0 or 1.
   */
  private static int startCount = 0;
  Context appContext;

  @Override
  public IBinder onBind(Intent intent)
  {
    return null;
  }

  @Override
  public void onCreate()
  {
    HandlerThread thread = new HandlerThread("", 10);
    thread.start();
    this.appContext = getApplicationContext();
    this.looper = thread.getLooper();
    this.liveHandler = new LiveServiceHandler(this, this.looper);
  }

  @Override
  public void onDestroy()
  {
    stopping = true;
    if (mode == 1)
      LedController.resetGroupC(this.appContext);
    else
      LedController.resetGroupA(this.appContext);
    this.looper.quit();
  }

  @Override
  public void onStart(Intent intent, int startId)
  {
    if (intent == null)
      return;
    String action = intent.getAction();
    if (ACTION_START_LIVE.equalsIgnoreCase(action))
    {
      // Missing interval extras default to 1000 ms and pulse type to 1; colour becomes null when
      // absent.
      onIntervalMillis = intent.getIntExtra(EXTRA_ON_INTERVAL, 1000);
      offIntervalMillis = intent.getIntExtra(EXTRA_OFF_INTERVAL, 1000);
      pulseType = intent.getIntExtra(EXTRA_MODE, 1);
      colorName = intent.getStringExtra(EXTRA_COLOR);
      this.liveHandler.sendEmptyMessage(10002);
      stopping = false;
      return;
    }
    if (ACTION_STOP_LIVE.equalsIgnoreCase(action))
    {
      stopping = true;
      this.liveHandler.sendEmptyMessage(10003);
    }
  }

  public static void beginStartingService(Context context, Intent intent)
  {
    // The model match ignores case, and nothing in this class sets mode back to 0, so once set it
    // stays 1.
    if (SenderConfig.ledGroupCModel.equalsIgnoreCase(SenderUtils.getDeviceModel()))
      mode = 1;
    synchronized (wakeLockMonitor)
    {
      // The lock is created once and is not reference counted, so a single release undoes any
      // number of earlier acquires.
      if (wakeLock == null)
      {
        PowerManager powerManager = (PowerManager)context.getSystemService("power");
        wakeLock = powerManager.newWakeLock(1, hcautz.getInstance().a1("6FBD74E9835A027F9C47BABA51A7DF5E212B5D8EDE37AF37"));
        wakeLock.setReferenceCounted(false);
      }
      wakeLock.acquire();
      String action = intent.getAction();
      // Only a start action while no start is outstanding reaches startService; other calls just
      // acquire the lock, so a second start before finishStartingService leaves the service
      // untouched.
      if ((!ACTION_START_LIVE.equalsIgnoreCase(action)) || (startCount != 0))
        return;
      context.startService(intent);
      startCount = 1 + startCount;
    }
  }

  public static void finishStartingService(Context context)
  {
    synchronized (wakeLockMonitor)
    {
      AppLogger.logInfo("", "PopupService: finishStartingService()");
      if (wakeLock != null)
      {
        // The count never drops below 0, so a call with no outstanding start still takes the stop
        // path.
        if (startCount > 0)
          startCount += -1;
        if (startCount == 0)
        {
          stopping = true;
          Intent intent = new Intent(context, HcLiveService.class);
          intent.setAction(ACTION_STOP_LIVE);
          if (mode == 2)
            LedController.resetGroupB(context);
          else if (mode == 1)
            LedController.resetGroupC(context);
          else
            LedController.resetGroupA(context);
          context.stopService(intent);
        }
        wakeLock.release();
      }
      return;
    }
  }
}
