/*
 * When the camera button quick-compose setting is on, opens the quick compose screen in a new
 * task; otherwise the broadcast passes on untouched.
 */
package com.velrodex.sms.transaction;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velrodex.sender.SenderConfig;
import com.velrodex.sms.ui.HcQuickComposeActivity;

public class HcCameraButtonReceiver extends BroadcastReceiver
{
  @Override
  public void onReceive(Context context, Intent intent)
  {
    if (SenderConfig.isCameraButtonQuickComposeEnabled(context))
    {
      // Aborting keeps lower-priority receivers of this ordered broadcast from seeing the press.
      abortBroadcast();
      Intent composeIntent = new Intent("android.intent.action.MAIN");
      composeIntent.setClass(context, HcQuickComposeActivity.class);
      // FLAG_ACTIVITY_NEW_TASK is needed when a receiver context starts an activity.
      composeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(composeIntent);
    }
  }
}
