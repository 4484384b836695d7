package com.velrodex.sms.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.velrodex.sender.SenderUtils;

class ComposeGestureListener extends GestureDetector.SimpleOnGestureListener {
    ComposeGestureListener(ComposeMessageActivity activity) {
        this.activity = activity;
    }

    /**
     * A fling exits compose only if it moves rightward at least 60 density units and further
     * horizontally than vertically. At density 2.0 that is 120 px. It always returns false, so the
     * event is never consumed.
     */
    public boolean onFling(MotionEvent motionevent, MotionEvent motionevent1, float f, float f1) {
        if (motionevent1 != null && motionevent != null) {
            int i = (int) motionevent1.getX() - (int) motionevent.getX();
            int j = Math.abs(i);
            if (j >= SenderUtils.getDensity() * 60F) {
                int k = Math.abs((int) motionevent1.getY() - (int) motionevent.getY());
                if (j > k && i >= 0) {
                    activity.exitCompose();
                }
            }
        }
        return false;
    }

    final ComposeMessageActivity activity;
}
