/*
 * Touch listener that switches the stabHost panel with code 2 on MotionEvent.ACTION_DOWN (0) only,
 * so later moves and lifts in the gesture switch nothing.
 */
package com.velrodex.sms.ui;

import android.view.MotionEvent;
import android.view.View;

class ComposeScheduleMessage$HidePanelTouchListener
  implements View.OnTouchListener
{
  final ComposeScheduleMessage activity;

  ComposeScheduleMessage$HidePanelTouchListener(ComposeScheduleMessage activity)
  {
    this.activity = activity;
  }

  @Override
  public boolean onTouch(View view, MotionEvent event)
  {
    if (event.getAction() == 0)
      this.activity.stabHost.switchPanel(2);
    // Returning false leaves the touch unconsumed, so the view still handles it as usual.
    return false;
  }
}
