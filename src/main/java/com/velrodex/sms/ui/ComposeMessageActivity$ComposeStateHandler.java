/*
 * Dispatches the activity's deferred UI messages by their what code. Code 10001 refreshes the send
 * button and character counter, which is the code DraftTextWatcher posts. Code 10002 refreshes the
 * counter. Code 10003 replays a tap on the focused view. Any other code is dropped.
 */
package com.velrodex.sms.ui;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

class ComposeMessageActivity$ComposeStateHandler extends Handler
{
  final ComposeMessageActivity activity;

  ComposeMessageActivity$ComposeStateHandler(ComposeMessageActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void handleMessage(Message msg)
  {
    switch (msg.what)
    {
    case 10001:
      this.activity.updateSendButton();
      this.activity.updateCharCounter();
      break;
    case 10002:
      this.activity.updateCounter();
      break;
    case 10003:
    {
      // Simulate a tap on the focused view
      View view = this.activity.getCurrentFocus();
      // With no focused view, 10003 does nothing.
      if (view != null)
      {
        int[] pos = new int[2];
        try
        {
          view.getLocationOnScreen(pos);
          // Action 0 is ACTION_DOWN and 1 is ACTION_UP. Both events use the view's screen position
          // from getLocationOnScreen as x and y, and the current uptime as both down time and
          // event time.
          MotionEvent downEvent = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), 0, pos[0], pos[1], 0);
          view.onTouchEvent(downEvent);
          MotionEvent upEvent = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), 1, pos[0], pos[1], 0);
          view.onTouchEvent(upEvent);
        }
        catch (Exception e)
        {
        }
      }
      break;
    }
    default:
      break;
    }
  }
}
