/*
 * Keeps home-screen message widgets up to date from a started service that watches message data
 * and the screen. onCreate starts a background HandlerThread, may register a screen on/off
 * receiver, and opens two cursors whose shared content observer posts delayed refresh messages to
 * AppWidgetHandler. onStart posts one message per start to the same handler. lastChangeTime is
 * shared between the observer and its synchronized accessors, and onDestroy undoes the cursors,
 * looper and receiver that onCreate set up.
 */
package com.velrodex.sms.transaction;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.velrodex.common.CompatForegroundService;
import com.velrodex.im.providers.MsgTable;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sender.SenderConfig;

public class HcAppWidgetService extends CompatForegroundService
{
  private Cursor conversationCursor = null;
  private Cursor imCursor = null;
  private Looper looper;
  private ScreenStateReceiver screenReceiver;
  AppWidgetHandler handler;
  private ContentObserver observer;
  private HcMediumWidgetProvider appWidgetProvider = HcMediumWidgetProvider.getInstance();
  private HcMediumWidgetProvider mediumWidgetProvider = HcMediumWidgetProvider.getInstance();
  /**
   * Decides which of two commands updateMediumWidget sends and which kind of message onStart
   * posts; onCreate sets it from the screen-mode setting and the extraScreenState extra can
   * override it.
   */
  private boolean mediumWidgetActive = false;
  public static final String extraSkipRefresh = hcautz.getInstance().a1("EBF48D0967A75BDE07162C5D5EA50A0DF46987C41C176A56");
  public static final String extraScreenState = hcautz.getInstance().a1("C4FB953C9F9499A5995F23ED320249F11613EEFAF179A789");

  final void updateAppWidgets(String command)
  {
    this.appWidgetProvider.refreshFromService(this, command);
  }

  final void updateMediumWidget()
  {
    if (this.mediumWidgetActive)
    {
      this.mediumWidgetProvider.refreshFromService(this, hcautz.getInstance().a1("A412CFAFD918483A"));
      return;
    }
    this.mediumWidgetProvider.refreshFromService(this, hcautz.getInstance().a1("4165F641BA28B9D9"));
  }

  @Override
  public void onStart(Intent intent, int startId)
  {
    // A null intent is ignored entirely, so neither a receiver change nor a handler message
    // follows.
    if (intent == null)
      return;
    super.onStart(intent, startId);
    // A receiver is registered only when none exists and both screen settings are on; otherwise
    // any existing receiver is unregistered and the field cleared, so the field is null whenever
    // no receiver is registered.
    if ((this.screenReceiver == null) && (SenderConfig.isWidgetScreenModeEnabled(this)) && (SenderConfig.isWidgetScreenWatchEnabled(this)))
    {
      IntentFilter filter = new IntentFilter("android.intent.action.SCREEN_ON");
      filter.addAction("android.intent.action.SCREEN_OFF");
      this.screenReceiver = new ScreenStateReceiver();
      registerReceiver(this.screenReceiver, filter);
    }
    else if (this.screenReceiver != null)
    {
      unregisterReceiver(this.screenReceiver);
      this.screenReceiver = null;
    }
    // A start with extraSkipRefresh set to true gets only the receiver update above and posts no
    // message.
    if (intent.getBooleanExtra(extraSkipRefresh, false))
      return;
    if (intent != null)
      this.mediumWidgetActive = intent.getBooleanExtra(extraScreenState, this.mediumWidgetActive);
    Message message;
    // The two cases differ only in arg1 and obj: 9988 with no intent in the medium-widget state,
    // or startId with the intent otherwise.
    if (this.mediumWidgetActive)
    {
      message = this.handler.obtainMessage();
      message.arg1 = 9988;
      message.obj = null;
    }
    else
    {
      message = this.handler.obtainMessage();
      message.arg1 = startId;
      message.obj = intent;
    }
    this.handler.sendMessage(message);
  }

  /**
   * Uses the same monitor as getLastChangeTime, so the observer's read and write of the throttle
   * time see one shared value.
   */
  final synchronized void setLastChangeTime(long time)
  {
    this.lastChangeTime = time;
  }

  final synchronized long getLastChangeTime()
  {
    return this.lastChangeTime;
  }

  @Override
  public void onCreate()
  {
    super.onCreate();
    // A background thread keeps widget rendering off the main thread.
    HandlerThread thread = new HandlerThread("hc widget service", Process.THREAD_PRIORITY_BACKGROUND);
    // getLooper returns null for a thread that has not been started, so start must come first.
    thread.start();
    // Screen mode alone is enough here to start in the medium-widget state and watch the screen,
    // without the watch setting that onStart also checks.
    if (SenderConfig.isWidgetScreenModeEnabled(this))
    {
      this.mediumWidgetActive = true;
      IntentFilter filter = new IntentFilter("android.intent.action.SCREEN_ON");
      filter.addAction("android.intent.action.SCREEN_OFF");
      this.screenReceiver = new ScreenStateReceiver();
      registerReceiver(this.screenReceiver, filter);
    }
    else
    {
      this.mediumWidgetActive = false;
    }
    this.looper = thread.getLooper();
    this.handler = new AppWidgetHandler(this, this.looper);
    if (this.observer != null)
      return;
    final HcAppWidgetService service = this;
    // new Handler() binds to the looper of the thread running onCreate, which is the main thread,
    // so onChange runs there and only posts arg1 9999 messages to the widget thread.
    this.observer = new ContentObserver(new Handler())
    {
      @Override
      public void onChange(boolean selfChange)
      {
        long now = System.currentTimeMillis();
        // Each scheduled refresh moves lastChangeTime one delay ahead, so changes before that
        // moment give a negative difference and are dropped: a change at 5000 schedules a refresh
        // and stores 6000, one at 5500 gives -500 and is skipped, and one at 6200 gives 200 and
        // schedules again.
        long lastChange = service.getLastChangeTime();
        // schedule a delayed refresh so bursts of changes are coalesced
        if (now - lastChange > 0L)
        {
          if (now - lastChange <= HcAppWidgetService.changeWindowMillis)
          {
            service.setLastChangeTime(now + HcAppWidgetService.refreshDelayMillis);
            Message message = service.handler.obtainMessage();
            message.arg1 = 9999;
            message.obj = null;
            service.handler.sendMessageDelayed(message, HcAppWidgetService.refreshDelayMillis);
          }
          else
          {
            service.setLastChangeTime(now + HcAppWidgetService.refreshDelayMillis);
            Message message = service.handler.obtainMessage();
            message.arg1 = 9999;
            message.obj = null;
            service.handler.sendMessageDelayed(message, HcAppWidgetService.refreshDelayMillis);
          }
        }
      }
    };
    // The cursors stay open for the service's life because the observer is registered through
    // them; nothing in this class reads their rows.
    Uri uri = Uri.parse("content://mms-sms/complete-conversations");
    // The selection keeps rows whose type or msg_box is 1; a null cursor leaves that source
    // unobserved.
    this.conversationCursor = getContentResolver().query(uri, conversationProjection, "(type=1 or msg_box=1)", null, null);
    if (this.conversationCursor != null)
      this.conversationCursor.registerContentObserver(this.observer);
    this.imCursor = getContentResolver().query(MsgTable.CONTENT_URI, new String[] { "_id" }, "msgtype=1", null, null);
    if (this.imCursor != null)
      this.imCursor.registerContentObserver(this.observer);
  }

  @Override
  public void onDestroy()
  {
    super.onDestroy();
    // Each observer is unregistered before its cursor is closed, and then the widget looper is
    // stopped.
    if (this.conversationCursor != null)
    {
      this.conversationCursor.unregisterContentObserver(this.observer);
      if (this.conversationCursor != null)
      {
        this.conversationCursor.close();
        this.conversationCursor = null;
      }
    }
    if (this.imCursor != null)
    {
      this.imCursor.unregisterContentObserver(this.observer);
      if (this.imCursor != null)
      {
        this.imCursor.close();
        this.imCursor = null;
      }
    }
    // Quitting the looper drops any messages still queued, including delayed refreshes.
    this.looper.quit();
    if (this.screenReceiver != null)
      unregisterReceiver(this.screenReceiver);
  }

  public static boolean hasWidgets(Context context)
  {
    return HcMediumWidgetProvider.getInstance().hasWidgets(context);
  }

  @Override
  public IBinder onBind(Intent intent)
  {
    return null;
  }

  public static void startService(Context context)
  {
    context.startService(new Intent(context, HcAppWidgetService.class));
  }

  public static void updateService(Context context)
  {
    if (!hasWidgets(context))
    {
      context.stopService(new Intent(context, HcAppWidgetService.class));
      return;
    }
    context.startService(new Intent(context, HcAppWidgetService.class));
  }

  /**
   * Turns the app lock on or off and redraws the widget in that state.
   */
  public static void switchLock(Context context, boolean locked)
  {
    SenderConfig.setSecurityLockEnabled(context, locked ? "1" : "0");
    refreshWidgets(context, locked);
  }

  /**
   * Redraws the message widgets locked or unlocked, as the app lock has just been set, removed or
   * passed.
   */
  public static void refreshWidgets(Context context, boolean locked)
  {
    // Ids of every placed widget of the medium provider are passed on, an empty array when none
    // are placed.
    int[] ids = AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, HcMediumWidgetProvider.class));
    HcMediumWidgetProvider.getInstance().refreshWidgets(context, ids, locked);
  }

  public static void startWithScreenState(Context context, boolean screenState)
  {
    Intent intent = new Intent(context, HcAppWidgetService.class);
    intent.putExtra(extraScreenState, screenState);
    context.startService(intent);
  }

  static long changeWindowMillis = 1000L;
  private long lastChangeTime = 0L;
  /**
   * Serves both as the delay before a posted refresh runs and as how far lastChangeTime is moved
   * ahead.
   */
  static long refreshDelayMillis = 1000L;
  static final String[] conversationProjection = { "transport_type", "_id", "thread_id", "address", "body", "date", "read", "type", "status", "sub", "sub_cs", "date", "read", "m_type", "msg_box", "d_rpt", "rr", "err_type" };
}
