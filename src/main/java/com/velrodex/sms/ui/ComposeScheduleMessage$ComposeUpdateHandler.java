/*
 * Handler that refreshes parts of the compose screen by message code: 10001 updates the title and
 * send button, 10002 the counter, and 10003 fakes a tap on the focused view. Other codes are
 * ignored.
 */
package com.velrodex.sms.ui;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

class ComposeScheduleMessage$ComposeUpdateHandler extends Handler {
  final ComposeScheduleMessage host;

  ComposeScheduleMessage$ComposeUpdateHandler(ComposeScheduleMessage host) {
    this.host = host;
  }

  @Override
  public void handleMessage(Message msg) {
    switch (msg.what) {
      default:
        return;
      case 10001:
        this.host.updateTitle();
        this.host.updateSendButton();
        return;
      case 10002:
        this.host.updateCounter();
        return;
      // Code 10003 has no body, so it drops out of the switch into the tap code below.
      case 10003:
    }
    // Simulate a tap on the focused view at its on-screen position
    View focused = this.host.getCurrentFocus();
    if (focused != null) {
      try {
        int[] location = new int[2];
        focused.getLocationOnScreen(location);
        // A down event followed by an up event at the coordinates from getLocationOnScreen makes
        // the tap; with no focused view nothing happens, and any exception is ignored.
        focused.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, location[0], location[1], 0));
        focused.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, location[0], location[1], 0));
        return;
      } catch (Exception e) {
      }
    }
  }
}
