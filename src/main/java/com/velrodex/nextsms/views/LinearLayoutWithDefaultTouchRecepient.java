/*
 * Routes touch events that nothing else consumes to a chosen descendant view, first moving the
 * event's coordinates into that view's space. With no recipient set, it acts as a plain
 * LinearLayout.
 */
package com.velrodex.nextsms.views;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public class LinearLayoutWithDefaultTouchRecepient extends LinearLayout
{
    /**
     * Must be a descendant of this layout, or the offset call below throws
     * IllegalArgumentException.
     */
    private View    defaultTouchRecepient;
    private final Rect mTempRect = new Rect();    

    public LinearLayoutWithDefaultTouchRecepient(Context context) {
        super(context);
    }

    public LinearLayoutWithDefaultTouchRecepient(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (defaultTouchRecepient == null) {
            return super.dispatchTouchEvent(event);
        } else 
        {
            if (super.dispatchTouchEvent(event)) 
            {
                return true;
            } else 
            {
                // Starting from a zero rect, the offset leaves the negated position of the
                // recipient; a recipient at left 40 turns x 100 into x 60.
                mTempRect.set(0,0,0,0);
                offsetRectIntoDescendantCoords(defaultTouchRecepient,mTempRect);
                event.setLocation(event.getX() + mTempRect.left,event.getY() + mTempRect.top);
                return defaultTouchRecepient.dispatchTouchEvent(event);
            }
        }
    }

    public void setDefaultTouchRecepient(View defaultTouchRecepient) {
        this.defaultTouchRecepient = defaultTouchRecepient;
    }
}
