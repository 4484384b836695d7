package com.velrodex.sms.ui;

import android.view.MotionEvent;
import android.view.View;

class ComposeMessageActivity$IdleTouchListener
  implements View.OnTouchListener
{
  final ComposeMessageActivity activity;

  ComposeMessageActivity$IdleTouchListener(ComposeMessageActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event)
  {
    // 0 is ACTION_DOWN; returning false lets the view still handle the touch itself.
    if (event.getAction() == 0)
      this.activity.onComposeIdle();
    return false;
  }
}
