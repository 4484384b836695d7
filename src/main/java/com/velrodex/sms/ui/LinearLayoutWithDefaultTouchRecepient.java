/*
 * Lets a chosen view receive the touches that none of this layout's children handle.
 * dispatchTouchEvent first offers each event to the normal child dispatch. Only when that returns
 * false and a default recipient has been set is the event shifted into the recipient's coordinates
 * and passed to it.
 */
package com.velrodex.sms.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public class LinearLayoutWithDefaultTouchRecepient extends LinearLayout {
	     private View defaultTouchRecipient;
	     private final Rect mTempRect = new Rect();
	 
	     public LinearLayoutWithDefaultTouchRecepient(Context context, AttributeSet attrs) {
	         super(context, attrs);
	     }
	 
	     public LinearLayoutWithDefaultTouchRecepient(Context context) {
	         super(context);
	     }
	 
	     public void setDefaultTouchRecepient(View defaultTouchRecepient) {
	         this.defaultTouchRecipient = defaultTouchRecepient;
	     }
	 
	     @Override
	     public boolean dispatchTouchEvent(MotionEvent me)  {
	         if (defaultTouchRecipient == null) {
	             // Default behaviour
	             return super.dispatchTouchEvent(me);
	         }
	 
	         if (super.dispatchTouchEvent(me)) {
	             // A child handled the event
	             return true;
	         }
	 
	         // Have defaultTouchRecepient handle the event, (0,0) is the origin
	         // of this view
	         mTempRect.set(0, 0, 0, 0);
	         // The recipient must be a descendant of this layout. Starting from the origin, the
	         // rect ends up holding the negative of the recipient's offset. For example, a
	         // recipient at top 40 gives top -40, so a touch at (10, 50) here becomes (10, 10) for
	         // it. The event object itself is moved, so the caller sees the new location.
	         offsetRectIntoDescendantCoords(defaultTouchRecipient, mTempRect);
	         me.setLocation(me.getX() + mTempRect.left, me.getY() + mTempRect.top);
	         return defaultTouchRecipient.dispatchTouchEvent(me);
	     }
}
