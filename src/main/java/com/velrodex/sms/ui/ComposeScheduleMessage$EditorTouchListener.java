/*
 * Touch listener that refreshes the compose background when a finger first touches down on the
 * view.
 */
package com.velrodex.sms.ui;

import android.view.MotionEvent;
import android.view.View;

class ComposeScheduleMessage$EditorTouchListener implements View.OnTouchListener {
  final ComposeScheduleMessage host;

  ComposeScheduleMessage$EditorTouchListener(ComposeScheduleMessage host) {
    this.host = host;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    if (event.getAction() == MotionEvent.ACTION_DOWN)
      this.host.updateComposeBackground();
    // Returning false lets the view still handle the touch itself, for example to place the
    // cursor.
    return false;
  }
}
