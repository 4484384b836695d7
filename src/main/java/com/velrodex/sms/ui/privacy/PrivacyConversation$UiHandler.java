/*
 * Runs deferred UI updates for the conversation by message code. Code 10001 refreshes the send
 * button and counter, 10002 the message counter, and 10003 synthesises a tap on whichever view has
 * focus. BodyTextWatcher posts 10001 after each edit.
 */
package com.velrodex.sms.ui.privacy;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

class PrivacyConversation$UiHandler extends Handler
{
  final PrivacyConversation conversation;

  PrivacyConversation$UiHandler(PrivacyConversation conversation)
  {
    this.conversation = conversation;
  }

  public void handleMessage(Message msg)
  {
    switch (msg.what)
    {
    default:
      return;
    case 10001:
    {
      this.conversation.updateSendButton();
      this.conversation.updateCounter();
      return;
    }
    case 10002:
    {
      this.conversation.updateMessageCounter();
      return;
    }
    case 10003:
    }
    // Simulate a tap (down then up) on the focused view
    View view = this.conversation.getCurrentFocus();
    // With no focused view nothing happens. Both events use the current uptime and the view's
    // screen position as coordinates, and any exception during the injection is dropped.
    if (view != null)
    {
      int[] location = new int[2];
      try
      {
        view.getLocationOnScreen(location);
        view.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, location[0], location[1], 0));
        view.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, location[0], location[1], 0));
        return;
      }
      catch (Exception e)
      {
        return;
      }
    }
  }
}
