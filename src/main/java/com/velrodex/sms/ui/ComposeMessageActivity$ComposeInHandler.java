package com.velrodex.sms.ui;

import android.os.Handler;
import android.os.Message;

/**
 * Handler bound to the looper of the thread that creates it. Any message, whatever its what code,
 * runs the activity's compose-in animation.
 */
class ComposeMessageActivity$ComposeInHandler extends Handler
{
  final ComposeMessageActivity activity;

  ComposeMessageActivity$ComposeInHandler(ComposeMessageActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void handleMessage(Message msg)
  {
    this.activity.animateComposeIn();
  }
}
