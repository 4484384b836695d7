/*
 * A scroll view that also feeds each touch event reaching its onTouchEvent to an optional
 * GestureDetector. Scrolling then goes on as normal.
 */
package com.velrodex.sms.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class GestureScrollView extends ScrollView {

  public GestureScrollView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public GestureScrollView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public GestureScrollView(Context context) {
    super(context);
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    if (gestureDetector != null) {
      // The detector's return value is ignored, so a recognized gesture never stops the scroll
      // handling.
      gestureDetector.onTouchEvent(ev);
    }
    return super.onTouchEvent(ev);
  }

  private GestureDetector gestureDetector;

  public void setGestureDetector(GestureDetector dt) {
    gestureDetector = dt;
  }

}
