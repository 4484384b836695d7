/*
 * Frame layout that wraps a ViewPager as its first child, turns off child clipping so the pager
 * can draw outside its own bounds, and redirects its own touches to the pager. Page events from
 * the pager come back here: while a scroll is in progress they trigger a redraw of the container,
 * and they are passed on to an optional PageListener. The pager must be the first child in the
 * inflated layout, which onFinishInflate enforces.
 */
package com.velrodex.nextsms.views;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Point;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PagerContainer extends FrameLayout implements ViewPager.OnPageChangeListener {
    private ViewPager viewPager;
    private PageListener pageListener;
    /**
     * True while the pager is dragging or settling; set in onPageScrollStateChanged.
     */
    boolean scrolling = false;
    /**
     * Container center in pixels, updated by onSizeChanged; forwarded gestures are shifted so they
     * start here.
     */
    private Point center;
    /**
     * Where the current gesture's down event landed, in container coordinates.
     */
    private Point touchOrigin;

    public PagerContainer(Context context) {
        super(context);
        this.center = new Point();
        this.touchOrigin = new Point();
        this.init();
    }

    public PagerContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.center = new Point();
        this.touchOrigin = new Point();
        this.init();
    }

    public PagerContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.center = new Point();
        this.touchOrigin = new Point();
        this.init();
    }

    public void setPageListener(PageListener listener) {
        this.pageListener = listener;
    }

    private void init() {
        this.setClipChildren(false);

        // Switches to a software layer via reflection, where the platform supports it
        try {
            // Where the method is missing, the NoSuchMethodException is ignored and the default
            // layer type is kept.
            Method setLayerType = this.getClass().getMethod("setLayerType", int.class, Paint.class);
            // Layer type 1 is the software layer.
            setLayerType.invoke(this, 1, null);
        } catch (NoSuchMethodException e) {
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onFinishInflate() {
        try {
            // Any failure here, whether the child is missing or is not a ViewPager, becomes the
            // same IllegalStateException.
            this.viewPager = (ViewPager) this.getChildAt(0);
            // This takes the pager's single page-change listener slot, so other code receives page
            // events through setPageListener.
            this.viewPager.setOnPageChangeListener(this);
        } catch (Exception e) {
            throw new IllegalStateException("The root child of PagerContainer must be a ViewPager");
        }
    }

    public ViewPager getViewPager() {
        return this.viewPager;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Integer halves, so a 481-pixel width gives a center x of 240.
        this.center.x = w / 2;
        this.center.y = h / 2;
    }

    // Forwards touches to the pager as if they started at its center
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // The down event records the start point and falls through, so the down event is
            // forwarded too. Every event in the gesture is shifted by the same delta, which keeps
            // movement relative to the down point. A down at (50, 80) with center (240, 100)
            // shifts the gesture by (190, 20).
            case MotionEvent.ACTION_DOWN:
                this.touchOrigin.x = (int) event.getX();
                this.touchOrigin.y = (int) event.getY();
            default:
                event.offsetLocation(this.center.x - this.touchOrigin.x, this.center.y - this.touchOrigin.y);
                // Returns the pager's dispatch result, so the container consumes the gesture only
                // if the pager does.
                return this.viewPager.dispatchTouchEvent(event);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (this.scrolling) {
            // Redraws only while the scrolling flag shows a scroll in progress.
            this.invalidate();
        }

        // The listener is optional; page events are dropped when none is set.
        if (this.pageListener != null) {
            this.pageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

    }

    @Override
    public void onPageSelected(int position) {
        if (this.pageListener != null) {
            this.pageListener.onPageSelected(position);
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // State 0 is idle, so dragging and settling both count as scrolling.
        this.scrolling = state != 0;
        if (this.pageListener != null) {
            this.pageListener.onPageScrollStateChanged(state);
        }

    }
}
