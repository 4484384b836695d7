/*
 * Turns a standard seek bar upright by letting AbsSeekBar lay out and draw a horizontal bar along
 * this view's height, then rotating the canvas. onMeasure fixes the size, onSizeChanged swaps
 * width and height for the superclass, and onDraw rotates so the start of the track sits at the
 * bottom. Touch handling maps the finger's height above the bottom padding to progress. Arrow keys
 * are remapped so that up and down act on the rotated axis. Listener callbacks go to a
 * VerticalSeekBarListener instead of the platform listener.
 */
package com.velrodex.nextsms.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.AbsSeekBar;

import com.velrodex.sender.SenderUtils;

public class VerticalSeekBar extends AbsSeekBar {

    /**
     * Measured size in pixels; height is also the translate distance used when drawing.
     */
    private int width;
    private int height;
    private Drawable thumbDrawable;
    /**
     * Receives the touch start, touch stop and progress callbacks.
     */
    private VerticalSeekBarListener changeListener;

    public synchronized void setMax(int max)
    {
        super.setMax(max);
    }

    public VerticalSeekBar(Context context)
    {
        this(context, null);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs)
    {
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public void setOnSeekBarChangeListener(VerticalSeekBarListener seekBarListener)
    {
        changeListener = seekBarListener;
    }

    void onStartTrackingTouch()
    {
        if (changeListener != null)
            changeListener.onStartTrackingTouch(this);
    }

    void onStopTrackingTouch()
    {
        if (changeListener != null)
            changeListener.onStopTrackingTouch(this);
    }

    /**
     * Moves the thumb along the rotated track and then notifies the listener with the current
     * progress; without a thumb only the listener is called.
     */
    void onProgressRefresh(float scale, boolean fromUser)
    {
        Drawable drawable = thumbDrawable;
        if (drawable != null)
        {
            // Height is passed as the track length because the bar is laid out horizontally along
            // this view's height.
            positionThumb(getHeight(), drawable, scale, 0x80000000);
            invalidate();
        }
        if (changeListener != null)
            changeListener.onProgressChanged(this, getProgress(), fromUser);
    }

    /**
     * Places the thumb horizontally at fraction p of the free track; Integer.MIN_VALUE for top
     * keeps the thumb's current top and bottom. With length 200, no padding, a 20-pixel thumb,
     * offset 0 and p 0.5, left is (200 - 20) * 0.5 = 90.
     */
    private void positionThumb(int availW, Drawable thumb, float p, int top)
    {
        int j = ((availW + getPaddingLeft()) - getPaddingRight()) ;
        int thumbWidth = thumb.getIntrinsicWidth();
        int thumbHeight = thumb.getIntrinsicHeight();
        int left = (int)((float)(j - thumbWidth + getThumbOffset() * 2) * p);
        if (top == 0x80000000)
        {
            Rect bounds = thumb.getBounds();
            top = bounds.top;
            j = bounds.bottom;
        } else
        {
            j = top + thumbHeight;
        }
        thumb.setBounds(left, top, thumbWidth + left, j);
    }

    /**
     * Rotating by -90 degrees and shifting by -height maps a horizontal point (x, y) to (y, height
     * - x), so progress 0 is drawn at the bottom and grows upward.
     */
    protected void onDraw(Canvas canvas)
    {
        canvas.rotate(-90F);
        canvas.translate(-height, 0.0F);
        super.onDraw(canvas);
    }

    /**
     * The given measure specs are ignored: the size is always 12 by 100 density units, for example
     * 24 by 200 pixels at density 2.
     */
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        width = (int)(12F * SenderUtils.getDensity());
        height = (int)(100F* SenderUtils.getDensity());

        setMeasuredDimension(width, height);
    }

    public void setThumb(Drawable drawable)
    {
        thumbDrawable = drawable;
        super.setThumb(drawable);
    }

    /**
     * Width and height are passed swapped, so the superclass sizes its horizontal track to this
     * view's height.
     */
    protected void onSizeChanged(int width, int height, int height2, int width2)
    {
        super.onSizeChanged(height, width, height2, width2);
    }

    /**
     * Disabled bars consume nothing; enabled bars consume every touch action, including those not
     * matched below.
     */
    public boolean onTouchEvent(MotionEvent event)
    {
        if (!isEnabled())
            return false;
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                onStartTrackingTouch();
                setProgressFromTouch(event);
                break;

            case MotionEvent.ACTION_MOVE:
                setProgressFromTouch(event);
                // While dragging, the parent is told not to intercept, so a scrolling container
                // does not take over the vertical drag.
                disallowParentIntercept();
                break;

            case MotionEvent.ACTION_UP:
                setProgressFromTouch(event);
                onStopTrackingTouch();
                setPressed(false);
                break;

            // Cancel ends tracking without setting progress, so the last value from a move stays.
            case MotionEvent.ACTION_CANCEL:
                onStopTrackingTouch();
                setPressed(false);
                break;
        }
        return true;
    }

    /**
     * Progress scales with the touch height above the bottom padding. With height 200, padding 10
     * top and bottom and y 100, scale is (190 - 100) / 180 = 0.5, and max 100 gives progress 50; a
     * touch below the padding gives 0, and one above the top padding gives max.
     */
    private void setProgressFromTouch(MotionEvent event) {
        int i;
        int bottom;
        int available;
        float scale;
        i = getHeight();
        bottom = i - getPaddingBottom();
        available = i - getPaddingBottom() - getPaddingTop();
        int y = (int)event.getY();

        if (y > bottom)
            scale = 0F;
        else if (y < getPaddingTop())
            scale = 1F;
        else
            scale = (float)(i - getPaddingBottom()- y) /(float) available;
        i = getMax();
        setProgress((int)((float) i * scale));
    }

    private void disallowParentIntercept()
    {
        if (getParent() != null)
            getParent().requestDisallowInterceptTouchEvent(true);
    }

    /**
     * Only key-down events are passed on, as new events without repeat or meta state; every other
     * action returns false.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled = false;
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // Keys are swapped between axes: up becomes right and down becomes left, so
                    // the horizontal key handling of the rotated bar raises progress on up and
                    // lowers it on down.
                    event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP);
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN);
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT);
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT);
                    break;
                default:
                    event = new KeyEvent(KeyEvent.ACTION_DOWN, event.getKeyCode());
                    break;
            }
            handled = event.dispatch(this);
        }

        return handled;
    }
}
