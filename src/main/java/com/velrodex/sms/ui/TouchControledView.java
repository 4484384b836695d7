/*
 * FrameLayout that can block all touch input to itself and its children through setTouchEnabled.
 */
package com.velrodex.sms.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class TouchControledView extends FrameLayout {

  private boolean touchEnabled = true;

  public TouchControledView(Context context) {
    super(context);
  }

  public TouchControledView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setTouchEnabled(boolean enabled) {
    touchEnabled = enabled;
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent event) {
    // Returning false reports the event as unhandled and never passes it to children; once a
    // gesture's down event is refused, the rest of that gesture is not delivered here.
    if (!touchEnabled) {
      return false;
    } else {
      return super.dispatchTouchEvent(event);
    }
  }
}
