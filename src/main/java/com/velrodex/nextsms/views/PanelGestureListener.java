/*
 * Turns gesture callbacks into drag and fling motion for an HcPanel by writing directly into its
 * state, velocity and track offsets. onDown resets the running drag total and calls
 * panel.prepareTracking. Each onScroll adds to that total and keeps it within the panel's track
 * range, redrawing only when the offset changes. onFling hands the velocity on the panel's axis to
 * the panel's flingRunnable.
 */
package com.velrodex.nextsms.views;

import android.view.GestureDetector;
import android.view.MotionEvent;

class PanelGestureListener implements GestureDetector.OnGestureListener {
    final HcPanel panel;
    /**
     * Running drag total since the last down event, in pixels, for each axis.
     */
    float trackX;
    float trackY;

    PanelGestureListener(HcPanel hcPanel) {
        this.panel = hcPanel;
    }

    public void setTrackOrigin(int x, int y) {
        this.trackX = x;
        this.trackY = y;
    }

    @Override
    public boolean onDown(MotionEvent event) {
        // Each new touch starts the drag total from zero, so offsets are measured from where the
        // finger went down.
        this.trackY = 0f;
        this.trackX = 0f;
        this.panel.prepareTracking();
        return true;
    }

    @Override
    public boolean onFling(MotionEvent event, MotionEvent event2, float velocityX, float velocityY) {
        this.panel.state = PanelState.FLYING;
        // Orientation 1 is the vertical axis, so only the matching component of the fling velocity
        // is kept.
        this.panel.velocity = this.panel.orientation == 1 ? velocityY : velocityX;
        this.panel.post(this.panel.flingRunnable);
        return true;
    }

    @Override
    public void onLongPress(MotionEvent event) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        float offsetX = 0.0f;
        float offsetY = 0.0f;
        this.panel.state = PanelState.TRACKING;
        if (this.panel.orientation == 1) {
            // GestureDetector reports distance as previous minus current position, so subtracting
            // builds the total finger travel; two upward moves of 5 and 7 give trackY -12.
            this.trackY = this.trackY - distanceY;
            if (this.panel.position == 0) {
                // Position 0 is passed bounds from -trackHeight to 0, and other positions 0 to
                // trackHeight, so the panel moves in one direction only.
                offsetY = this.panel.clamp(this.trackY, -this.panel.trackHeight, 0);
            } else {
                offsetY = this.panel.clamp(this.trackY, 0, this.panel.trackHeight);
            }
        } else {
            this.trackX = this.trackX - distanceX;
            if (this.panel.position == 2) {
                // Position 2 is given the negative horizontal range, mirroring the vertical case.
                offsetX = this.panel.clamp(this.trackX, -this.panel.trackWidth, 0);
            } else {
                offsetX = this.panel.clamp(this.trackX, 0, this.panel.trackWidth);
            }
        }
        // The offset on the unused axis stays 0, so this check only redraws when the active axis
        // really moved.
        if (offsetX != this.panel.trackOffsetX || offsetY != this.panel.trackOffsetY) {
            this.panel.trackOffsetX = offsetX;
            this.panel.trackOffsetY = offsetY;
            this.panel.invalidate();
        }
        return true;
    }

    @Override
    public void onShowPress(MotionEvent event) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        // Returning false leaves a plain tap unconsumed.
        return false;
    }
}
