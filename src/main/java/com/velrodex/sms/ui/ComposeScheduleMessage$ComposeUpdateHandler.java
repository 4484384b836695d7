package com.velrodex.sms.ui;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

/**
 * Handler for the compose screen; the message code picks the action, and unknown codes do nothing.
 */
class ComposeScheduleMessage$ComposeUpdateHandler extends Handler {
  final ComposeScheduleMessage host;

  ComposeScheduleMessage$ComposeUpdateHandler(ComposeScheduleMessage paramComposeScheduleMessage) {
    host = paramComposeScheduleMessage;
  }

  @Override
  public void handleMessage(Message paramMessage) {
    switch (paramMessage.what) {
      default:
        return;
      // Refreshes recipients before the send button, so the button reflects the new list.
      case 10001:
        this.host.updateTitle();
        this.host.updateSendButton();
        return;
      case 10002:
        this.host.updateCounter();
        return;
      // Only 10003 gets past the switch; every other code returns inside it.
      case 10003:
    }
    // Simulate a tap on the focused view at its on-screen position
    View localView = this.host.getCurrentFocus();
    if (localView != null) {
      try {
        int[] arrayOfInt = new int[2];
        localView.getLocationOnScreen(arrayOfInt);
        localView.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, arrayOfInt[0], arrayOfInt[1], 0));
        localView.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, arrayOfInt[0], arrayOfInt[1], 0));
        // Any failure while sending the taps is swallowed.
        return;
      } catch (Exception localException) {
      }
    }
  }
}
