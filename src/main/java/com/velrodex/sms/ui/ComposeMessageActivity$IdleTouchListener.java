/*
 * Treats a finger-down on the view it is attached to as activity and calls onComposeIdle. Move and
 * up events pass through with no call.
 */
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
    // Returning false lets the view still handle the touch itself.
    if (event.getAction() == MotionEvent.ACTION_DOWN)
      this.activity.onComposeIdle();
    return false;
  }
}
