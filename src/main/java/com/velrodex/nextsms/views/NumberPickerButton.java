/*
 * Image button for the picker's increment and decrement controls that ends a long-press repeat
 * when the press is released. Touch, trackball and key-up events are checked for a release, and
 * the button's own view id decides whether the picker's incrementing or decrementing flag is
 * cleared. setPicker must be called before any release arrives, because stopRepeat calls the
 * picker directly.
 */
package com.velrodex.nextsms.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageButton;

class NumberPickerButton extends ImageButton {
    private NumberPicker picker;

    public NumberPickerButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public NumberPickerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumberPickerButton(Context context) {
        super(context);
    }

    public void setPicker(NumberPicker picker) {
        this.picker = picker;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        this.handleReleaseEvent(event);
        // The event is still passed on afterwards, so the normal click and long-click handling
        // runs.
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        this.handleReleaseEvent(event);
        return super.onTrackballEvent(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Key codes 23 and 66 are the D-pad center and Enter keys, the keys that press a focused
        // button.
        if (keyCode == 23 || keyCode == 66) {
            this.stopRepeat();
        }

        return super.onKeyUp(keyCode, event);
    }

    private void handleReleaseEvent(MotionEvent event) {
        // Handling cancel as well keeps the repeat from running on after the gesture is taken away.
        if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
            this.stopRepeat();
        }

    }

    private void stopRepeat() {
        // A button with any other id does nothing here.
        if (com.velrodex.nextsms.R.id.increment == this.getId()) {
            this.picker.stopIncrementing();
        } else if (com.velrodex.nextsms.R.id.decrement == this.getId()) {
            this.picker.stopDecrementing();
        }

    }
}
