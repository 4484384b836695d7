/*
 * A started service that handles send requests: an intent with the expected action and recipients
 * in its data URI either reopens the compose screen or passes its text to a TelephonySender, then
 * stops the service once nothing is queued or running.
 */
package com.velrodex.sms.rcsp;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import com.velrodex.common.CompatForegroundService;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.observer.ConversationEntry;
import com.velrodex.sms.ui.ComposeMessageActivity;

import java.util.ArrayList;

public class SSSCN extends CompatForegroundService {
  /**
   * Computed once at class load and compared with each incoming intent's action.
   */
  public static final String sendAction = hcautz.getInstance().transformText(
      "C1127487ABE99E9B913E9604649AA7335D8D2696BBDC043AE09F72709C10DD6DF4391A48D35B0048212B5D8EDEFCAF37");

  private final ArrayList<TelephonySender> pendingTasks = new ArrayList<>();
  private final ArrayList<TelephonySender> runningTasks = new ArrayList<>();

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  @Override
  public void onStart(Intent intent, final int startId) {
    super.onStart(intent, startId);
    if (intent == null) {
      return;
    }
    String action = intent.getAction();
    if (!sendAction.equals(action)) {
      //if not sendAction, and queue is empty, just stop self
      stopIfIdle(startId);
      return;
    }

    Bundle extras = intent.getExtras();
    if (extras == null) {
      // An empty bundle lets the lookups below yield null and false instead of failing.
      extras = new Bundle();
    }
    String sendingContent = extras.getString(Intent.EXTRA_TEXT);
    String addr = ConversationEntry.getRecipients(intent.getData());
    if(TextUtils.isEmpty(addr)){
      stopIfIdle(startId);
      return;
    }
    if (extras.getBoolean(hcautz
        .getInstance().transformText("7B54FB3B747F9628"),false)) {
      // Reuses the same intent, data and extras included; NEW_TASK is required when starting an
      // activity from a service.
      intent.setClassName(this, ComposeMessageActivity.class.getName());
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      startActivity(intent);
    } else {
      if (TextUtils.isEmpty(sendingContent)) {
        return;
      }
      // Recipients are split on semicolons, so "123;456" gives two destinations.
      String[] dest = TextUtils.split(addr, ";");
      TelephonySender s = new TelephonySender(this, dest, sendingContent, 0L);
      try {
        s.getPartUri(0L);
      } catch (Exception e) {
        // sending failures are ignored
      }
    }
    stopIfIdle(startId);

  }

  private void stopIfIdle(final int startId){
    synchronized (pendingTasks) {
      if (pendingTasks.isEmpty() && runningTasks.isEmpty()) {
        // With startId, the stop is ignored if a newer start request has arrived since.
        stopSelf(startId);
      }
    }
  }
}
