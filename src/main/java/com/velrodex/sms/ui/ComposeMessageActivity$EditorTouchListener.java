package com.velrodex.sms.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * Calls onComposeIdle when a touch goes down on the editor (action 0 is ACTION_DOWN). It returns
 * false so the editor still handles the touch.
 */
class ComposeMessageActivity$EditorTouchListener
  implements View.OnTouchListener
{
  final ComposeMessageActivity activity;

  ComposeMessageActivity$EditorTouchListener(ComposeMessageActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event)
  {
    if (event.getAction() == 0)
      this.activity.onComposeIdle();
    return false;
  }
}
