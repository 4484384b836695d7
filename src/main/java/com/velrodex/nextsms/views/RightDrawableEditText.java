/*
 * Text field whose right compound drawable acts as a button: a touch release over it calls the
 * registered ActionListener. The drawable is captured at construction and kept in a field, so it
 * can be hidden, shown again or replaced. It can also build a shake animation that moves the field
 * right and down.
 */
package com.velrodex.nextsms.views;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

public class RightDrawableEditText extends EditText {
    private Drawable drawable;
    private ActionListener clickListener;

    public RightDrawableEditText(Context context) {
        super(context);
        init();
    }

    public RightDrawableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RightDrawableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Index 2 of getCompoundDrawables is the right drawable (left, top, right, bottom); it
        // stays in the field even while hidden.
        drawable = getCompoundDrawables()[2];
        setRightDrawableVisible(true);
    }

    public void setRightClick(ActionListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Only ACTION_UP is checked, and only along x. A release anywhere vertically within the
     * drawable's column, widened by 10 px on each side, fires the listener. Example: width 400,
     * right padding 20 and a 48 px drawable accept x between 322 and 390. The event always reaches
     * the superclass too.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                if (drawable != null) {
                    Rect rect = drawable.getBounds();
                    final int offset = 10;
                    boolean isInner = event.getX() > (getWidth() - getPaddingRight() - rect.width() - offset)
                            && event.getX() < (getWidth() - getPaddingRight() + offset);
                    if (isInner) {
                        if (clickListener != null)
                            clickListener.onAction();
                    }
                }
                break;
        }

        return super.onTouchEvent(event);
    }

    public void setRightDrawableVisible(boolean visible) {
        // Hiding passes null for the right slot but keeps the field, so showing again restores the
        // same drawable.
        Drawable right = visible ? drawable : null;
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right,
                getCompoundDrawables()[3]);
    }

    public void setRightDrawable(Drawable drawable) {
        // Bounds must be set before setCompoundDrawables draws with them, and onTouchEvent reads
        // their width for the hit area.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight());
        this.drawable = drawable;
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], drawable,
                getCompoundDrawables()[3]);
    }

    public void setShakeAnimation() {
        this.setAnimation(createShakeAnimation(5));
    }

    public Animation createShakeAnimation(int count) {
        // Moves 10 px right and down. CycleInterpolator repeats the out-and-back sine count times
        // within the 1000 ms duration, so 5 gives five shakes in one second.
        Animation translateAnimation = new TranslateAnimation(0, 10, 0, 10);
        Interpolator interpolator = new CycleInterpolator(count);
        translateAnimation.setInterpolator(interpolator);
        translateAnimation.setDuration(1000);
        return translateAnimation;
    }
}
