/*
 * Runs the IM service: start intents arrive through onStart, are dropped, coalesced or delayed by
 * their integer type, and are posted to a CommandHandler on a background HandlerThread built in
 * onCreate, which also queues an initial message 0. A receiver registered in onCreate and removed
 * in onDestroy logs SMS push items whose mode is call. The static methods read the schedule
 * preference and decide whether the service should run now. Resuming may set a repeating
 * ten-minute start alarm, and suspending ends the session. Each time-window case also sets a
 * one-shot AlarmReceiver2 alarm at the next window boundary, whose broadcast calls
 * scheduleAlarms(1) again.
 */
package com.velrodex.im;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.os.SystemClock;

import com.velrodex.common.AppLogger;
import com.velrodex.im.event.XmppConnectStatus;
import com.velrodex.im.util.ImDataHelper;
import com.velrodex.im.util.ImServiceActions;
import com.velrodex.im.util.MyInfoManager;
import com.velrodex.im.util.RosterCache;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.sender.SenderConfig;
import com.velrodex.xmpp.extension.sms.HcSmsPush;
import com.velrodex.xmpp.extension.sms.HcSmsPush.Mode;
import com.velrodex.xmpp.extension.sms.Item;
import com.velrodex.xmpp.listener.HcXmppService;
import com.velrodex.xmpp.util.XMPPUtils;

import java.util.Calendar;

/**
 * Start intents are queued by their "com.velrodex.type" extra onto a background HandlerThread and
 * handled by CommandHandler.
 */
public class VelroDexImService extends Service {
  private static final String   TAG                = VelroDexImService.class.getCanonicalName();

  /**
   * Built from the canonical class name, so it reads as the fully qualified class name followed by
   * .ACTION_STATE_EVENT.
   */
  public static final String    STATE_EVENT_ACTION = TAG + ".ACTION_STATE_EVENT";
  private BroadcastReceiver receiver;

  /**
   * Singleton taken in onCreate, then stopped and set to null in onDestroy.
   */
  HcXmppService                    xmppService;

  Context                       mContext;

  /**
   * Looper of the background worker thread; interruptWorker targets its thread and onDestroy quits
   * it.
   */
  private Looper    looper;
  /**
   * Null until onCreate and again after onDestroy; onStart posts nothing while it is null.
   */
  public CommandHandler           handler;
  /**
   * Wall-clock time in ms up to which further net-change commands (type -1) are dropped; the
   * initial -1 lets the first one through.
   */
  private long 		lastNetChangeTime = -1;

  /**
   * Set from each start intent's cancel extra and read only inside the same onStart call.
   */
  private boolean actionCancelled = false;
  
  @Override
  public void onCreate() {
    super.onCreate();
    XMPPUtils.printLog("VelroDexImService oncreate");
 
    xmppService = HcXmppService.getInstance();
    mContext = this;
    MyInfoManager.getInstance().setInitialized(true);
    HandlerThread thread = new HandlerThread("", Process.THREAD_PRIORITY_BACKGROUND);
    thread.start();
    looper = thread.getLooper();
    // getLooper is called after start, and it waits until the thread's looper exists, so the
    // handler is bound to the worker thread.
    handler = new CommandHandler(this, looper);
    
    // Message 0 is queued before any command from onStart, so the worker handles it first unless
    // something is later posted at the front of the queue.
    Message msg = handler.obtainMessage();
    msg.what = 0;
    handler.sendMessage(msg);
    
    // Returns quietly when the parcelable extra can't be read (RuntimeException), or when the push
    // or its item is null; it only logs, for call mode.
    receiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        if ("com.velrodex.smspush".equals(intent.getAction())) {
          HcSmsPush push;
          try {
            push = intent.getParcelableExtra("com.velrodex.smspush");
          } catch (RuntimeException e) {
            return;
          }
          if (push == null) {
            return;
          }
          Item item = push.getItem();
          if (item == null) {
            return;
          }
          Mode mode = item.getMode();
          if (mode==Mode.call) {
            AppLogger.logWarn("", "call to " + item.getTo());
          }
          
        }
      }
    };
    
    registerReceiver(receiver, new IntentFilter("com.velrodex.smspush"));
    
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    XMPPUtils.printLog("service destory start...");
    if (xmppService != null) {
      xmppService.stopAll(true);
    }
    xmppService = null;
    
        MyInfoManager.getInstance().setInitialized(false);
    
   if(null!=receiver){
     unregisterReceiver(receiver);
     receiver = null;
   }
    
    // Quitting ends the worker's message loop, so pending commands are discarded; the handler is
    // nulled so onStart's null check skips posting.
    looper.quit();
    XMPPUtils.printLog("mServiceLooper quited");
    handler = null;
  }
  /**
   * Interrupts the worker only when workerState is above its initial -100 and the thread is not
   * already interrupted, so repeated calls add nothing.
   */
  final void interruptWorker(){
    if (looper != null && workerState>-100 && !looper.getThread().isInterrupted()){
      looper.getThread().interrupt();       
    }
  }
  int workerState = -100;
  /**
   * Thread.interrupted clears the flag of whichever thread calls it, so this resets the worker's
   * flag only when run on the looper thread.
   */
  final void clearWorkerInterrupt(){
       if (looper != null) {
         if (looper.getThread().isInterrupted()) {
           Thread.interrupted();
         }
       }
  }
  /**
   * Drops pending reconnect (21) and net-change (-1) commands so that only the one being posted
   * stays queued.
   */
  final void clearMessages(Handler handler){
	    if (handler != null){
           handler.removeMessages(21);
           handler.removeMessages(-1);
	    }
  }
  @Override
  public void onStart(Intent intent, int startId) {
    // A null intent returns before super.onStart.
    if (intent==null)
    	return;
    super.onStart(intent, startId);
    if (handler != null) {
      Message msg = handler.obtainMessage();
      if (msg != null && intent!=null) {
        // A missing type extra gives -3, which the branch below ignores.
        msg.what = intent.getIntExtra("com.velrodex.type", -3);
        msg.obj = intent;
        actionCancelled = intent.getBooleanExtra("com.velrodex.actioncancel",false);
         // A cancel request removes queued messages of its type and does not post this one.
         if (actionCancelled){
        	 // Removes all queued messages of this command type.
        	 handler.removeMessages(msg.what);
         }
         else    if (msg.what == -3){
         } else if (msg.what == -1) {
            // Debounces net changes: an accepted one sets the window to now+3000 and runs 3000 ms
            // later. Example: -1 at t=10000 sets 13000 and runs at 13000; another at 12000 is
            // dropped; one at 13500 is accepted.
            if (System.currentTimeMillis() <= lastNetChangeTime) {
              XMPPUtils.printTagLog("Hc_Listener", "[VelroDexImService] net change deal event in 5s ignore");
            } else {
              XMPPUtils.printTagLog("Hc_Listener", "[VelroDexImService] net change deal event out 5s,will deal it");
              lastNetChangeTime = System.currentTimeMillis() + 3000;
              // Before posting, the worker is interrupted and older reconnect or net-change
              // commands are cleared.
              interruptWorker();
              clearMessages(handler);
              handler.sendMessageDelayed(msg, 3000);
            }
          } else if (msg.what == 21) {
             // The enforce extra is the only case in which a reconnect interrupts the worker.
             if (intent.getBooleanExtra("com.velrodex.reconnectenforce", false)) {
               interruptWorker();
             }
             clearMessages(handler);
             // Pending 21/-1 commands are cleared in every case, but the reconnect is posted at
             // the front only when isFeatureEnabled is false; otherwise none stays queued.
             if(false == MyInfoManager.getInstance().isFeatureEnabled()){
            	 handler.sendMessageAtFrontOfQueue(msg);
             }
             

           } else if (msg.what == 22) {
            // Delay comes from the delay-time extra and defaults to 20000 ms.
            long delay = intent.getLongExtra("com.velrodex.delaytime", 20000);
            handler.sendMessageDelayed(msg, delay);
          } else if (msg.what == 26) {
        	  // Removes queued messages whose what equals the int under the cancel key (0 if
        	  // absent). The same key is read as a boolean above, and Bundle returns the false
        	  // default for an int value, so this branch is reached.
        	  handler.removeMessages(intent.getIntExtra("com.velrodex.actioncancel", 0));
        	  
          } else if (msg.what == 13) {
        	  handler.sendMessage(msg);
          } else {
            handler.sendMessage(msg);
          }
        

      }

    }

  }
  



  @Override
  public IBinder onBind(Intent intent) {
    // No binding is offered; clients use start intents.
    return null;
  }


//Schedule the start of the service with an alarm
private static void scheduleAlarm() {
    // Acts only when not online, service enabled and not initialized; initialized is true between
    // onCreate and onDestroy, so nothing is set while the service is running.
    Context context = MmsApp.getContext();
    MyInfoManager mline = MyInfoManager.getInstance();
    if (!mline.isOnline() && mline.isServiceEnabled() && (!mline.isInitialized())) {
        Intent intent = new Intent(context, VelroDexImService.class);
        intent.addFlags(20);
        PendingIntent operation =
            PendingIntent.getService(context, 0, intent, 0);
        long nextPollTime = SystemClock.elapsedRealtime();
         
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Cancel-then-set keeps one repeating alarm that starts the service now and every 600*1000
        // ms (10 minutes). Request code 0 and the same target make handleSessionEnd's cancel match
        // it, because flags don't count in that match.
        am.cancel(operation);
        am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, nextPollTime, 600 * 1000 ,
                operation);
    }
}



/**
 * Synchronized on the class. When IM is active and the service is initialized, it cancels the
 * repeating start alarm and stops the service. clean 1 or 2 also clears the roster and user info
 * and broadcasts LOGINFAILED or LOGINOUT; 0, which this class passes, clears nothing.
 */
public synchronized static void handleSessionEnd(int clean) {
    Context context = MmsApp.getContext();
    MyInfoManager mline = MyInfoManager.getInstance();

    if (mline.isImActive()) {
        if (mline.isInitialized()) {
            // just cancel the retrying if any
            Intent i2s = new Intent(context, VelroDexImService.class);
            PendingIntent operation =
                PendingIntent.getService(context, 0, i2s, 0);
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            am.cancel(operation);
            ImServiceActions.stopImService(context);
        }
    }

    if (clean == 1) { // clean RosterCache and MyInfoManager, broadcast the status
        RosterCache.getInstance().clearAll();
        MyInfoManager.getInstance().clear();
        ImDataHelper.broadcastEvent(XmppConnectStatus.LOGINFAILED);
    }
    if (clean == 2) { // clean RosterCache and MyInfoManager, broadcast the status
        RosterCache.getInstance().clearAll();
        MyInfoManager.getInstance().clear();
        ImDataHelper.broadcastEvent(XmppConnectStatus.LOGINOUT);
    }
}

/**
 * Cancels only the one-shot AlarmReceiver2 alarm (same intent, request code 0), not the repeating
 * service-start alarm.
 */
public static void cancelAlarm() {
    Context context = MmsApp.getContext();
    // cancel pending reconnect, if any
    Intent i = new Intent(context, AlarmReceiver2.class);
    PendingIntent operation =
        PendingIntent.getBroadcast(context, 0, i, 0);
    AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    am.cancel(operation);

}


public static void rescheduleAlarm() {
    scheduleAlarms(1);
}

/**
 * reason > 0 goes through suspendService/resumeService, which also set the service-cancel flag;
 * otherwise handleSessionEnd(0) or scheduleAlarm run without touching it. BY_TIME and DISABLED
 * match ignoring case, ENABLED matches exactly, and any other mode does nothing.
 */
public static void scheduleAlarms( int reason) {
    Context context = MmsApp.getContext();
    String scheduleMode = SenderConfig.getScheduleMode(context); // get schedule preference
    if (SenderConfig.SCHEDULE_BY_TIME.equalsIgnoreCase(scheduleMode)) {
        // query time preference
        Calendar timeFrom =
            SenderConfig.getScheduleFrom(context);
        Calendar timeTo = SenderConfig.getScheduleTo(context);
        Calendar now = Calendar.getInstance();
        // Window wraps midnight (from after to): the service is off from 'from' until 'to' and on
        // otherwise. Example with from 22:00 and to 06:00: at 12:00 it resumes with an alarm at
        // 22:00, at 23:00 it suspends until 06:00 tomorrow, and at 03:00 it suspends until 06:00
        // today.
        if (timeFrom.after(timeTo)) {
            if (!now.before(timeTo) && now.before(timeFrom)) {
               // alarm on timeFrom
            if (reason > 0 ){
               // Each else covers only the one call after it, so in this and every branch below
               // the boundary alarm is cancelled and set for any reason.
               resumeService();
            } else
        	    scheduleAlarm(); 
                // Schedule an alarm to reconnect at START(from)
                PendingIntent operation = PendingIntent.getBroadcast(context, 0, new Intent(context, AlarmReceiver2.class), 0);
                AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                am.cancel(operation);
                // A one-shot RTC wakeup alarm; cancelling first leaves a single boundary alarm
                // pending.
                am.set(AlarmManager.RTC_WAKEUP, timeFrom.getTimeInMillis(), operation);
            } else if (!now.before(timeFrom)) {
                // alarm on timeTo(next day)
              if (reason > 0 ){
                  suspendService();
               } else     
                 handleSessionEnd( 0);
                PendingIntent operation = PendingIntent.getBroadcast(context, 0, new Intent(context, AlarmReceiver2.class), 0);
                AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                am.cancel(operation);
                // now is at or after 'from', which is later than 'to', so today's 'to' has passed
                // and the alarm moves to tomorrow.
                timeTo.add(Calendar.DAY_OF_MONTH, 1);
                am.set(AlarmManager.RTC_WAKEUP, timeTo.getTimeInMillis(), operation);
            } else {
                // alarm on timeTo
              if (reason > 0 ){
                 suspendService();
              } else 
                handleSessionEnd( 0);
                PendingIntent operation = PendingIntent.getBroadcast(context, 0, new Intent(context, AlarmReceiver2.class), 0);
                AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                am.cancel(operation);
                am.set(AlarmManager.RTC_WAKEUP, timeTo.getTimeInMillis(), operation);
            }
        } else {
            // Non-wrapping window: the service is off in [from, to) and on otherwise. With from
            // equal to to, this range is empty and the service is never suspended.
            if (!now.before(timeFrom) && now.before(timeTo)) {  // start < now < end
                if (reason > 0 ){
                   suspendService();
                } else 
                  handleSessionEnd( 0);
                PendingIntent operation = PendingIntent.getBroadcast(context, 0, new Intent(context, AlarmReceiver2.class), 0);
                AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                am.cancel(operation);
                am.set(AlarmManager.RTC_WAKEUP, timeTo.getTimeInMillis(), operation);
            } else if (now.before(timeFrom)) { // now before from-to
                // Schedule an alarm to reconnect at 'from'
              if (reason > 0 ){
                 resumeService();
              } else        
                 scheduleAlarm();
                PendingIntent operation = PendingIntent.getBroadcast(context, 0, new Intent(context, AlarmReceiver2.class), 0);
                AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                am.cancel(operation);
                // Example with from 09:00 and to 17:00 at 08:00: it resumes, and the 09:00 alarm
                // then runs the suspending branch.
                am.set(AlarmManager.RTC_WAKEUP, timeFrom.getTimeInMillis(), operation);
            } else {
                // Schedule an alarm to reconnect at 'from' of the next day
                if (reason > 0 ){
                   resumeService();
                } else      
                 scheduleAlarm();
                PendingIntent operation = PendingIntent.getBroadcast(context, 0, new Intent(context, AlarmReceiver2.class), 0);
                AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                am.cancel(operation);
                // now is at or after 'to', so today's 'from' has passed. Example: at 18:00 it
                // resumes with the alarm at 09:00 tomorrow.
                timeFrom.add(Calendar.DAY_OF_MONTH, 1);
                am.set(AlarmManager.RTC_WAKEUP, timeFrom.getTimeInMillis(), operation);
            }
        }
    } else if (SenderConfig.SCHEDULE_DISABLED.equalsIgnoreCase(scheduleMode)) {
        // service disabled
        cancelAlarm();
       
        // Disabled: removes the boundary alarm, sets the cancel flag and ends the session.
        suspendService();

    } else if (SenderConfig.SCHEDULE_ENABLED.equals(scheduleMode)) {
        // always enabled
        cancelAlarm();
        // Always enabled: no boundary alarm is needed, so only the repeating start alarm may be
        // set.
        resumeService();
    }
  
}

/**
 * The cancel flag is set before the session ends; clean 0 keeps the roster and user info.
 */
synchronized public static  void suspendService() {
    MyInfoManager.getInstance().setServiceCancel(true);
   handleSessionEnd(0);
}

/**
 * Clears the cancel flag, then lets scheduleAlarm set the start alarm if the service is not
 * running.
 */
synchronized public static  void resumeService() {
    MyInfoManager.getInstance().setServiceCancel(false);
        scheduleAlarm();
}


}
