/*
 * Passes every touch on its view to SenderUtils.handleTouch. It returns false, so the event is not
 * consumed and the view's own touch handling still runs.
 */
package com.velrodex.sms.ui;

import android.view.MotionEvent;
import android.view.View;

import com.velrodex.sender.SenderUtils;

class ComposeMessageActivity$HandleTouchListener
  implements View.OnTouchListener
{
  final ComposeMessageActivity activity;

  ComposeMessageActivity$HandleTouchListener(ComposeMessageActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event)
  {
    SenderUtils.handleTouch(v, event);
    return false;
  }
}
