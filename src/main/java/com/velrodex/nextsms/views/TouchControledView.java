/*
 * A frame layout whose touch handling can be switched off. While touchable is false,
 * dispatchTouchEvent returns false without passing the event to this view or its children, so the
 * touch goes unhandled here. Touch is on by default.
 */
package com.velrodex.nextsms.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class TouchControledView extends FrameLayout {
    private boolean touchable = true;

    public TouchControledView(Context context) {
        super(context);
    }

    public TouchControledView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTouchableHC(boolean touchable) {
        this.touchable = touchable;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return touchable ? super.dispatchTouchEvent(ev) : false;
    }
}
