/*
 * Image button that plays its own vibration pattern whenever a long click is performed, with the
 * built-in haptic feedback turned off. It also posts a delayed long-press callback on touch-down,
 * and cancels it on lift-up or when the finger leaves the view. This touch tracking runs only
 * while the view is disabled, and every event still passes on to ImageView's own handling.
 */
package com.velrodex.nextsms.views;

import android.content.Context;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

public class CustomButton extends ImageView {

    // pattern played on long click
    private static final long[] VIBRATE_PATTERN = { 0, 1, 40, 41 };
    int pendingState;
    private CustomButtonLongPressRunnable longPressCallback;
    boolean longPressFired;

    private Vibrator vibrator;

    public CustomButton(Context context) {
        super(context);
        // With built-in haptic feedback off, the vibrate pattern is the only feedback felt on a
        // long click.
        setHapticFeedbackEnabled(false);
        vibrator = (Vibrator) context
                .getSystemService(Context.VIBRATOR_SERVICE);
    }

    public CustomButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHapticFeedbackEnabled(false);
        vibrator = (Vibrator) context
                .getSystemService(Context.VIBRATOR_SERVICE);
    }

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHapticFeedbackEnabled(false);
        vibrator = (Vibrator) context
                .getSystemService(Context.VIBRATOR_SERVICE);
    }

    public void vibrate() {
        // The pattern alternates off and on durations in milliseconds (wait 0, buzz 1, pause 40,
        // buzz 41), and repeat index -1 plays it once.
        vibrator.vibrate(VIBRATE_PATTERN, -1);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                refreshDrawableState();
                startLongPress();
                break;

            case MotionEvent.ACTION_CANCEL:
                refreshDrawableState();
                break;

            case MotionEvent.ACTION_UP:
                if (!longPressFired && longPressCallback != null) {
                    removeCallbacks(longPressCallback);
                }
                break;

            case MotionEvent.ACTION_MOVE:

                final int x = (int) event.getX();
                final int y = (int) event.getY();

                final int slop = ViewConfiguration.get(getContext())
                        .getScaledTouchSlop();

                // Touch slop widens the bounds: with width 100 and slop 8, x from -8 to 107 keeps
                // the press, while x = -9 or x = 108 removes the pending long press.
                if (x < 0 - slop || x >= getWidth() + slop || y < 0 - slop
                        || y >= getHeight() + slop) {
                    if (longPressCallback != null) {
                        removeCallbacks(longPressCallback);
                    }
                } else {
                    refreshDrawableState();
                }

                break;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performLongClick() {
        vibrate();
        return super.performLongClick();
    }

    /**
     * The callback is created once and reused, with rememberPressId called before every post; it
     * runs after the system long-press timeout unless it is removed first.
     */
    private void startLongPress() {
        longPressFired = false;
        if (longPressCallback == null) {
            longPressCallback = new CustomButtonLongPressRunnable(this);
        }
        longPressCallback.rememberPressId();
        postDelayed(longPressCallback, ViewConfiguration.getLongPressTimeout());
    }
}
