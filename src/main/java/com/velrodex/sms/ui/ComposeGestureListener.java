/*
 * Fling listener for the compose screen that calls exitCompose on a mainly horizontal
 * left-to-right swipe of at least 60 density-scaled pixels.
 */
package com.velrodex.sms.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.velrodex.sender.SenderUtils;

class ComposeGestureListener extends GestureDetector.SimpleOnGestureListener {
    ComposeGestureListener(ComposeMessageActivity activity) {
        this.activity = activity;
    }

    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (e2 != null && e1 != null) {
            int deltaX = (int) e2.getX() - (int) e1.getX();
            int absDeltaX = Math.abs(deltaX);
            // The threshold scales with density: at 2.0 a swipe needs 120 px.
            if (absDeltaX >= SenderUtils.getDensity() * 60F) {
                int absDeltaY = Math.abs((int) e2.getY() - (int) e1.getY());
                // Horizontal distance must exceed vertical and deltaX must not be negative, so
                // only rightward swipes count.
                if (absDeltaX > absDeltaY && deltaX >= 0) {
                    activity.exitCompose();
                }
            }
        }
        // Returns false so the fling is never marked as consumed.
        return false;
    }

    final ComposeMessageActivity activity;
}
