/*
 * Pages through adapter items horizontally, keeping the current item's view and its neighbours as
 * side-by-side children measured at the flow's own size, so child i starts at scroll x = i ×
 * width. Drags move the scroll; on release a fling or half-page snap starts a Scroller, and once
 * it settles computeScroll commits the page and shiftPage steps the adapter position with
 * wrap-around, swaps the far-end view for the new neighbour and jumps back to child 1.
 * dispatchDraw draws only the current child and the one being revealed, transformed per the chosen
 * effect about the seam between them.
 */
package com.velrodex.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Transformation;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Scroller;

import com.velrodex.sender.SenderUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Adapter view that pages horizontally between its items and draws the page change with a selectable transition
 * effect.
 */
public class ViewFlow extends AdapterView<Adapter> {

    /**
     * Runnable posted for the long-press timeout on each touch-down. It is removed as soon as a
     * horizontal drag starts or the gesture ends, so it can only run for a press that is still
     * down after the timeout without having become a drag.
     */
    private FlowStateResetter longPressChecker;
    private FlowIndicator flowIndicator = null;
    /**
     * Set by moveToPage when it is called from shiftPage. The next draw method that checks it
     * draws its child untransformed and clears it, so only one child in that frame skips its
     * effect.
     */
    private boolean skipTransform = false;

    private boolean enabled = true;
    private final int maxRotation = 90;
    private final int rotationStep = 30;
    private final double tanAngle = Math.tan(Math.toRadians(15.0));
    private final int depthFactor = 3;
    int flowOffsetA;

    /**
     * Written by the alpha-slide and rotate-slide draw methods as 1 - |offset| and read by
     * getChildStaticTransformation for ListView children. It is never reset, so it keeps its last
     * value after the effect changes.
     */
    float mAlpha;
    /**
     * Scratch matrix shared by every draw method. Each one overwrites it, through Camera.getMatrix
     * or setTranslate, before concatenating it to the canvas, so nothing carries over from one
     * child to the next.
     */
    private Matrix mMatrix;
    private OnFlowSwitchListener viewSwitchListener;
    /**
     * Only reloadViews reads this; it loads this many items on each side of currentPosition.
     * setSelection and shiftPage keep at most one wrapped neighbour per side whatever its value.
     */
    private int sideViewCount = 1;
    /**
     * Views of the current item and its neighbours, kept in the same order as the children, so
     * loadedViews.get(i) and getChildAt(i) are the same page; selectedViewIndex points at the
     * current one.
     */
    private LinkedList<View> loadedViews;

    /**
     * The draw methods reach this through getItemCount, so an adapter must be set before the flow
     * draws any page.
     */
    Adapter adapter;
    /**
     * Adapter position of the item shown at selectedViewIndex; shiftPage moves it by one and wraps
     * it within 0 to count - 1.
     */
    int currentPosition;
    /**
     * Child index the scroll is settled on, and the first page of the pair dispatchDraw draws.
     * moveToPage sets it directly and computeScroll sets it when a settle finishes.
     */
    private int currentPage;
    /**
     * Signed page difference asked for by the last scrollToPage, taken before clamping;
     * computeScroll hands it to shiftPage, which only looks at its sign.
     */
    private int pendingDelta;
    /**
     * -1 means no settle is pending; otherwise the clamped child index the Scroller is heading to,
     * committed by computeScroll once the scroll finishes.
     */
    private int targetPage = -1;

    int scrollState;
    private final int scrollStateIdle = 1;
    private final int scrollStateSettling = 2;
    private final int scrollStateDragging = 3;

    // constants for touches
    private final static int TOUCH_STATE_REST = 0;
    private final static int TOUCH_STATE_SCROLL = 1;
    private final static int TOUCH_STATE_FLING = 2;

    /**
     * Stays REST until a move passes the slop in a mostly horizontal direction, then SCROLL until
     * the gesture ends with up or cancel.
     */
    int touchState = TOUCH_STATE_REST;

    // scroller and velocity tracker for scrolling
    private Scroller scroller;
    private boolean longPressTriggered;
    /**
     * Last x seen during a drag; each move scrolls by the difference and then stores the new x, so
     * every delta is measured from the previous event.
     */
    private float lastX;
    /**
     * Set only on the intercepted down, not on the down seen by onTouchEvent; the slope test in
     * both handlers compares y against it for the whole gesture.
     */
    private float lastY;
    private float deltaX;
    private float deltaY;
    /**
     * perItemAngle divided by the measured width, set in onMeasure. scrollTo multiplies the scroll
     * x by it, so one page of scroll adds perItemAngle (80) to scaledScrollX.
     */
    private float scrollScale;
    /**
     * Scroll x in those units: width 1000 and scroll 1300 give 104. Most draw methods subtract
     * index × 80 from it and skip a child whose result falls outside ±90.
     */
    private int scaledScrollX;
    /**
     * Cap in pixels per second passed to computeCurrentVelocity; 4000 unless the platform value
     * can be read through reflection.
     */
    private int maxFlingVelocity;
    /**
     * Scaled touch slop in pixels: how far x must move before a drag can start.
     */
    private int touchSlop;

    /**
     * Which of the two trackers is used is decided per call by
     * SenderUtils.useLegacyVelocityTracker(). Each is obtained on the first event that needs it
     * and recycled only on an up that ended a drag.
     */
    private VelocityTracker velocityTracker;
    private MotionVelocityTracker modernVelocityTracker;

    /**
     * Index in loadedViews, and so among the children, of the current item; shiftPage always sets
     * it to 1, setSelection sets it to wherever the current view landed.
     */
    int selectedViewIndex;
    // False: recycled views are added again as new ones instead of being re-attached.
    boolean attachToParent = true;
    /**
     * Last known screen orientation; onConfigurationChanged compares against it so the pages are
     * rebuilt only when the orientation really changes.
     */
    private int orientation = -1;

    /**
     * Maps an adapter position to the view built for it. obtainView returns a cached view without
     * calling the adapter, and setAdapter and reloadViews clear the map.
     */
    private Map<Integer, View> viewCache;
    private ViewFlowDataObserver dataSetObserver;

    /**
     * Uses no side views for reloadViews. Static transformations are switched on so the framework
     * calls getChildStaticTransformation for every child draw, which is how mAlpha reaches
     * ListView children.
     */
    public ViewFlow(Context context) {
        super(context);
        sideViewCount = 0;
        init();
        this.setStaticTransformationsEnabled(true);
    }

    /**
     * @param context
     * @param sideViewCount
     *            the number of view items on each side of the current view item.
     */

    public ViewFlow(Context context, int sideViewCount) {
        super(context);
        this.sideViewCount = sideViewCount;
        init();
        this.setStaticTransformationsEnabled(true);
    }

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        this.setStaticTransformationsEnabled(true);
    }

    /**
     * Degrees per page for effect 14 before its ×3 factor, so that effect turns a child 180° per
     * page and stops drawing it past half a page.
     */
    private float rotationRange = 60;
    /**
     * -1 until the first rotating-item draw sets it to 90 / measured width; it is not recomputed
     * afterwards, even if the width changes.
     */
    private float rotationScale = -1;
    /**
     * Degrees per page for the cube effect: a child turns 90° for each page of scroll away from
     * it.
     */
    private float rotationAngle = 90;
    /**
     * scaledScrollX units per page. onMeasure uses it for scrollScale and most draw methods use it
     * for the ±90 cut-off, which lets a child be drawn up to 90 / 80 = 1.125 pages away.
     */
    private int perItemAngle = 80;
    /**
     * Multiplies child widths in getScaledWidth, and so sets the spacing that getNormalizedOffset
     * and getChildOffset work with.
     */
    protected float spacingScale = 1.0f;
    /**
     * Effect id set by setEffect and switched on in dispatchDraw; ids 1 to 15 draw a pair of
     * pages, any other value draws no children.
     */
    int transitionEffect = 1;

    /**
     * Reflective handles cached across all instances; they stay null if a lookup throws, so the
     * next call tries the lookup again.
     */
    private static Method computeVelocityMethod = null;

    private static Method maxFlingVelocityMethod = null;

    /**
     * Looks up VelocityTracker.computeCurrentVelocity(int, float) once and caches it. It returns
     * null when the lookup throws; callers invoke it inside a try block that catches whatever the
     * invoke throws.
     */
    private static Method getComputeVelocityMethod() {
        if (computeVelocityMethod != null)
            return computeVelocityMethod;

        Method method = null;
        try {
            computeVelocityMethod = VelocityTracker.class.getDeclaredMethod("computeCurrentVelocity", int.class,
                    float.class);
            method = computeVelocityMethod;
        } catch (Exception e) {
        }
        return method;
    }

    /**
     * Same caching for ViewConfiguration.getScaledMaximumFlingVelocity, found with getMethod,
     * which searches public methods including inherited ones.
     */
    private static Method getMaxFlingVelocityMethod() {
        if (maxFlingVelocityMethod != null)
            return maxFlingVelocityMethod;

        Method method = null;
        try {
            maxFlingVelocityMethod = ViewConfiguration.class.getMethod("getScaledMaximumFlingVelocity");
            method = maxFlingVelocityMethod;
        } catch (Exception e) {
        }
        return method;
    }

    /**
     * Page width used to turn page counts into indicator scroll offsets.
     */
    public int getViewWidth() {

        return getWidth();
    }

    /**
     * Called from every constructor, before any measure or touch. It creates the page list, the
     * position cache, the Camera, Matrix and Scroller, and reads the touch slop and fling cap from
     * the view configuration.
     */
    private void init() {
        loadedViews = new LinkedList<View>();

        this.viewCache = new HashMap<Integer, View>();
        camera = new Camera();
        mMatrix = new Matrix();

        scroller = new Scroller(getContext());
        final ViewConfiguration configuration = ViewConfiguration.get(getContext());
        // Touch slop scaled for the screen density by ViewConfiguration.
        touchSlop = configuration.getScaledTouchSlop();

        // Starting orientation, so a configuration change that keeps the same orientation does not
        // trigger a rebuild.
        orientation = SenderUtils.getOrientation(getContext());
        // With the legacy tracker the cap is fixed at 4000 px/s; otherwise the scaled platform
        // value is read reflectively.
        if (SenderUtils.useLegacyVelocityTracker()) {
            maxFlingVelocity = 4000;
        } else {
            Method method = getMaxFlingVelocityMethod();
            try {
                // invoke returns a boxed Integer, turned back into an int through its string form.
                // A null method or any thrown exception falls through to 4000.
                maxFlingVelocity = Integer.valueOf(method.invoke(configuration).toString());
            } catch (Exception e) {

                maxFlingVelocity = 4000;
            }
        }
    }

    /**
     * An orientation change means the width is about to change, so a one-shot global layout
     * listener re-runs setSelection(currentPosition) after the new layout, placing the same item
     * at the new page width.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.orientation != orientation) {
            orientation = newConfig.orientation;
            getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);

        }
    }

    /**
     * Adapter item count; the draw methods use it as the upper bound for the page index they draw.
     */
    public int getItemCount() {
        return adapter.getCount();
    }

    /**
     * Both dimensions must be EXACTLY outside the layout editor, otherwise it throws, since paging
     * depends on a fixed page width.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // getting width
        int width = MeasureSpec.getSize(widthMeasureSpec);

        // isInEditMode lets the layout editor render the flow with any measure mode.
        if ((MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) && !isInEditMode()) {
            throw new IllegalStateException("ViewFlow can only be used in EXACTLY mode.");
        }
        if ((MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) && !isInEditMode()) {
            throw new IllegalStateException("ViewFlow can only be used in EXACTLY mode.");
        }

        // measure children
        int count = getChildCount();
        for (int index = 0; index < count; ++index) {
            View child = getChildAt(index);
            // Each child is measured with the flow's own specs, so under EXACTLY specs every page
            // gets the flow's width and height.
            child.measure(widthMeasureSpec, heightMeasureSpec);
        }
        // scrollScale = perItemAngle / width, e.g. 80 / 1000 = 0.08, so one full page of scroll
        // adds 80 to scaledScrollX.
        int mYRotation = getMeasuredWidth();
        float maxScroll = mYRotation;
        float rotate = perItemAngle;
        scrollScale = rotate * 1.0f / maxScroll;
    }

    /**
     * Lays children left to right from x = 0 at their measured widths, with GONE children taking
     * no space. With full-width children page i's left edge is i × width, which scrollToPage, the
     * draw methods and their visibility tests all rely on.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        // startOffset is only computed here while it is negative; at its default of 0 it stays 0.
        // Computing it reads child 0, so at least one child must exist at that point.
        if (startOffset < 0) {
            startOffset = (r - l - getChildAt(0).getMeasuredWidth()) / 2;
        }
        int childLeft = 0;

        for (int index = 0; index < count; ++index) {
            View child = getChildAt(index);
            if (child.getVisibility() == View.GONE)
                continue;

            int childWidth = child.getMeasuredWidth();
            child.layout(childLeft, 0, childLeft + childWidth, child.getMeasuredHeight());
            childLeft += childWidth;
        }

    }

    /**
     * Clears the triggered flag and posts the checker after the system long-press timeout. The
     * same checker instance is reused while it exists, and saveCount is called on it before each
     * post.
     */
    private void startLongPressCheck() {
        longPressTriggered = false;
        if (longPressChecker == null) {
            longPressChecker = new FlowStateResetter(this);
        }
        longPressChecker.saveCount();
        postDelayed(longPressChecker, ViewConfiguration.getLongPressTimeout());
    }

    /**
     * Removes the pending checker and drops it, so the next touch-down builds a new one; does
     * nothing when no checker exists.
     */
    private void cancelLongPressCheck() {
        if (longPressChecker != null) {
            removeCallbacks(longPressChecker);
            longPressChecker = null;
        }
    }

    /**
     * Feeds every event to the active velocity tracker and returns true only once a horizontal
     * drag has been recognised. Taps and vertical moves therefore still reach the children, while
     * a horizontal drag is taken over by the flow.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (getChildCount() == 0) {
            return false;
        }
        boolean consumed = false;
        if (SenderUtils.useLegacyVelocityTracker()) {
            if (modernVelocityTracker == null)
                modernVelocityTracker = MotionVelocityTracker.obtain();
            modernVelocityTracker.addMovement(ev);
        } else {
            if (this.velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain();
            }
            velocityTracker.addMovement(ev);
        }

        final int action = ev.getAction();
        final float x = ev.getX();
        final float y = ev.getY();

        switch (action) {
        case MotionEvent.ACTION_DOWN:
            scrollState = scrollStateDragging;
            prepareTouch();
            startLongPressCheck();
            // canScroll always returns true, so the down is never consumed here and touchState
            // ends up REST.
            consumed = !canScroll();

            if (consumed) {
                break;
            }
            lastX = x;
            lastY = y;
            touchState = canScroll() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLL;
            break;
        case MotionEvent.ACTION_MOVE:
            final int xDiff = (int) Math.abs(x - lastX);
            final int yDiff = (int) Math.abs(y - lastY);
            boolean xMoved = xDiff > touchSlop;

            if (touchState != TOUCH_STATE_SCROLL && touchState != TOUCH_STATE_FLING) {
                // A drag starts when x has moved past the touch slop and by more than 1.4 times
                // the y distance. E.g. with slop 24, 30 px across and 20 down starts one (30 >
                // 28), while 30 across and 25 down does not (30 < 35).
                if (xMoved && xDiff > 1.4 * yDiff) {
                    // The long-press check is dropped the moment the drag begins.
                    cancelLongPressCheck();
                    touchState = TOUCH_STATE_SCROLL;
                }
            }

            if (touchState == TOUCH_STATE_SCROLL) {
                float delta = lastX - x;
                lastX = x;
                // The cast truncates sub-pixel moves toward zero, and since lastX has already been
                // updated, that fraction is not carried into the next event.
                int offset = (int) (delta);
                int bounds = 0;
                final int scrollX = getScrollX();

                // Dragging right (negative offset) scrolls left but never below 0: max(-scrollX,
                // offset) stops at the first page.
                if (offset < 0) {
                    if (scrollX > bounds) {
                        scrollBy(Math.max(-scrollX, offset), 0);
                    }
                } else if (offset > 0) {
                    // rightEdge is how much content lies right of the viewport: the last child's
                    // right edge minus the scroll and the width. E.g. three 1000 px pages at
                    // scrollX 1000 leave 1000, so a 1500 px pull is cut to 1000.
                    final int rightEdge = getChildAt(getChildCount() - 1).getRight() - scrollX - getWidth();
                    if (rightEdge > bounds) {
                        scrollBy(Math.min(rightEdge, offset), 0);
                    }
                }
                // Once dragging, the move is reported as consumed even when the scroll is already
                // at an edge, so the children stop receiving the gesture.
                consumed = true;
            }
            break;
        // A release after a drag picks a page from the horizontal velocity; a release without a
        // drag only resets touchState.
        case MotionEvent.ACTION_UP:
            scrollState = scrollStateSettling;
            cancelLongPressCheck();
            if (touchState == TOUCH_STATE_SCROLL) {
                int velocityX = 0;
                if (SenderUtils.useLegacyVelocityTracker()) {

                    // Units of 1000 make the velocity pixels per second, capped at
                    // maxFlingVelocity.
                    modernVelocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    velocityX = (int) modernVelocityTracker.getXVelocity();
                } else {
                    VelocityTracker velocityTracker = this.velocityTracker;

                    // The platform tracker's computeCurrentVelocity is called through the cached
                    // reflective handle; any exception is printed, and getXVelocity then reads
                    // whatever the tracker last computed.
                    Method method = getComputeVelocityMethod();

                    try {
                        method.invoke(velocityTracker, 1000, maxFlingVelocity);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    velocityX = (int) velocityTracker.getXVelocity();
                }

                // Positive velocity means the finger moved right, so above 1000 px/s goes back one
                // page and below -1000 goes forward, if such a child exists; otherwise the scroll
                // snaps to the nearest page. E.g. -1500 px/s on page 1 of 3 scrolls to page 2.
                if (velocityX > 1000 && currentPage > 0) {
                    scrollToPage(currentPage - 1);
                } else if (velocityX < -1000 && currentPage < getChildCount() - 1) {
                    scrollToPage(currentPage + 1);
                } else {
                    snapToNearestPage();
                }
                // The tracker in use is released only here, after a drag; otherwise it is kept for
                // the next event.
                if (SenderUtils.useLegacyVelocityTracker()) {
                    if (modernVelocityTracker != null) {
                        modernVelocityTracker.recycle();
                        modernVelocityTracker = null;
                    }
                } else {
                    if (velocityTracker != null) {
                        velocityTracker.recycle();
                        velocityTracker = null;
                    }
                }

            }
            touchState = TOUCH_STATE_REST;
            break;
        // Cancel here only resets the state; unlike onTouchEvent it does not snap the scroll back
        // onto a page.
        case MotionEvent.ACTION_CANCEL:
            cancelLongPressCheck();
            touchState = TOUCH_STATE_REST;
        }

        return consumed;
    }

    /**
     * Handles the gesture once it reaches the flow itself, with the same slop, clamping and fling
     * rules as onInterceptTouchEvent. It returns true for every event while children exist, so the
     * rest of the gesture keeps arriving here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (getChildCount() == 0) {
            return false;
        }

        if (SenderUtils.useLegacyVelocityTracker()) {
            if (modernVelocityTracker == null)
                modernVelocityTracker = MotionVelocityTracker.obtain();
            modernVelocityTracker.addMovement(ev);
        } else {
            if (this.velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain();
            }
            velocityTracker.addMovement(ev);
        }

        final int action = ev.getAction();
        final float x = ev.getX();
        final float y = ev.getY();

        switch (action) {

        case MotionEvent.ACTION_DOWN:
            scrollState = scrollStateDragging;
            prepareTouch();
            startLongPressCheck();
            // Unlike the intercepted down, this sets only lastX; lastY keeps the value stored by
            // the last intercepted down.
            if (canScroll()) {
                lastX = x;
                touchState = canScroll() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLL;
            }
            break;
        case MotionEvent.ACTION_MOVE:
            final int xDiff = (int) Math.abs(x - lastX);
            final int yDiff = (int) Math.abs(y - lastY);
            deltaX = x - lastX;
            deltaY = y - lastY;
            final boolean xMoved = xDiff > touchSlop;

            if (touchState != TOUCH_STATE_SCROLL && touchState != TOUCH_STATE_FLING) {
                if (xMoved && xDiff > yDiff * 1.4) {
                    cancelLongPressCheck();

                    touchState = TOUCH_STATE_SCROLL;
                }
            }

            if (touchState == TOUCH_STATE_SCROLL) {
                // Scroll to follow the motion event
                int delta = (int) (lastX - x);
                lastX = x;
                final int scrollX = getScrollX();
                int bounds = 0;

                // Same clamping as in onInterceptTouchEvent: no scrolling left of 0 and none past
                // the last child's right edge.
                if (delta < 0) {
                    if (scrollX > bounds) {
                        scrollBy(Math.max(-scrollX, delta), 0);
                    }
                } else {
                    if (delta > 0) {
                        final int rightEdge = getChildAt(getChildCount() - 1).getRight() - scrollX - getWidth();
                        if (rightEdge > bounds) {
                            scrollBy(Math.min(rightEdge, delta), 0);
                        }
                    }
                }
            }
            break;
        case MotionEvent.ACTION_UP:
            scrollState = scrollStateSettling;
            cancelLongPressCheck();
            if (touchState == TOUCH_STATE_SCROLL) {
                int velocityX = 0;

                if (SenderUtils.useLegacyVelocityTracker()) {

                    modernVelocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    velocityX = (int) modernVelocityTracker.getXVelocity();
                } else {
                    VelocityTracker velocityTracker = this.velocityTracker;

                    Method method = getComputeVelocityMethod();

                    try {
                        method.invoke(velocityTracker, 1000, maxFlingVelocity);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    velocityX = (int) velocityTracker.getXVelocity();
                }

                // Same thresholds as the intercept path: beyond ±1000 px/s moves one page if a
                // child exists that way, otherwise the scroll snaps.
                if (velocityX > 1000 && currentPage > 0) {
                    scrollToPage(currentPage - 1);
                } else if (velocityX < -1000 && currentPage < getChildCount() - 1) {
                    scrollToPage(currentPage + 1);
                } else {
                    snapToNearestPage();
                }
                if (SenderUtils.useLegacyVelocityTracker()) {
                    if (modernVelocityTracker != null) {
                        modernVelocityTracker.recycle();
                        modernVelocityTracker = null;
                    }
                } else {
                    if (velocityTracker != null) {
                        velocityTracker.recycle();
                        velocityTracker = null;
                    }
                }
            }
            touchState = TOUCH_STATE_REST;
            break;
        case MotionEvent.ACTION_CANCEL:
            cancelLongPressCheck();
            // Cancel settles the scroll on the nearest page, so a half-finished drag does not stay
            // stuck between pages.
            snapToNearestPage();
            touchState = TOUCH_STATE_REST;
        }

        return true;
    }

    /**
     * Gives the indicator a scroll x in adapter terms: the children before the selected one are
     * replaced by the adapter position. E.g. currentPosition 5, selectedViewIndex 1, width 1000
     * and scrollX 1300 give 4 × 1000 + 1300 = 5300, which is 0.3 page past item 5.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        lastScrollX = l;
        super.onScrollChanged(l, t, oldl, oldt);
        if (flowIndicator != null) {
            // l is only reused after super has already received the real scroll value.
            l = (currentPosition - selectedViewIndex) * getViewWidth() + lastScrollX;
            flowIndicator.onScrolled(l, t, oldl, oldt);
        }
    }

    /**
     * Latest scroll x seen by onScrollChanged; -1 before the first scroll change.
     */
    private int lastScrollX = -1;

    /**
     * Rounds to the nearest page by adding half a width before integer division: with width 1000,
     * scrollX 1499 gives page 1 and 1500 gives page 2. A zero width would divide by zero, so the
     * flow must be laid out.
     */
    private void snapToNearestPage() {
        int pageWidth = getWidth();
        int page = (getScrollX() + pageWidth / 2) / pageWidth;
        scrollToPage(page);
    }

    /**
     * 滚动页
     * 
     * @param page
     */
    private void scrollToPage(int page) {
        // The animation lasts 3 ms per pixel, capped at this value: a 200 px move takes 600 ms and
        // a 500 px move 1000 ms instead of 1500.
        final int duration = 1000;

        pendingDelta = page - currentPage;

        if (canScroll()) {
            // The target is clamped to the existing children, so the Scroller never heads past the
            // first or last page.
            targetPage = Math.max(0, Math.min(page, getChildCount() - 1));
            int newX = targetPage * getWidth();
            int delta = newX - getScrollX();
            int time = Math.abs(delta) * 3;
            if (time > duration) {
                time = duration;
            }
            scroller.startScroll(getScrollX(), getScrollY(), delta, getScrollY(), time);
            // Invalidating makes the framework call computeScroll on the next draw, which drives
            // the animation frame by frame.
            invalidate();
        }
    }

    /**
     * @see android.view.View#computeScroll()
     */
    @Override
    public void computeScroll() {
        // While the Scroller runs, each frame applies its position and asks for another frame. On
        // the first call after it finishes with a target pending, the page is committed and
        // shiftPage re-centres the children around the new item.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        } else if (targetPage != -1) {
            currentPage = Math.max(0, Math.min(targetPage, getChildCount() - 1));
            // targetPage is cleared before shiftPage, so the zero-length scroll that shiftPage
            // starts through moveToPage does not commit a second time when it finishes.
            targetPage = -1;
            shiftPage(pendingDelta);
        }
    }

    /**
     * Jumps to a child page with a zero-duration Scroller run that the next computeScroll applies
     * in one step. When the scroll x would not change, onScrollChanged is called by hand so the
     * indicator still gets an update. skipDraw marks the next frame to draw a child without its
     * effect and invalidates at once; otherwise the redraw is posted.
     */
    private void moveToPage(int page, boolean skipDraw) {
        currentPage = Math.max(0, Math.min(page, getChildCount() - 1));
        int newX = currentPage * getWidth();
        int delta = newX - scroller.getCurrX();
        scroller.startScroll(scroller.getCurrX(), scroller.getCurrY(), delta, 0, 0);
        if (delta == 0) {
            onScrollChanged(scroller.getCurrX() + delta, scroller.getCurrY(), scroller.getCurrX() + delta,
                    scroller.getCurrY());
        }
        if (skipDraw) {
            this.skipTransform = true;
            invalidate();
        } else {
            postInvalidate();
        }
    }

    /**
     * Set the listener that will be notified when the displayed view switches.
     * 
     * @param l
     *            The FlowSwitchListener
     */
    public void setOnViewSwitchListener(OnFlowSwitchListener l) {
        viewSwitchListener = l;
    }

    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    /**
     * Starts at item 0.
     */
    @Override
    public void setAdapter(Adapter adapter) {
        setAdapter(adapter, 0);
    }

    /**
     * Moves the data observer from the old adapter to the new one and clears the position cache,
     * because cached views were built by the old adapter. Pages are built only when the new
     * adapter has at least one item.
     */
    public void setAdapter(Adapter adapter, int initialPosition) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }
        this.adapter = adapter;
        viewCache.clear();
        if (this.adapter != null) {
            this.dataSetObserver = new ViewFlowDataObserver(this);
            this.adapter.registerDataSetObserver(this.dataSetObserver);
        }
        if (this.adapter != null && this.adapter.getCount() != 0) {
            setSelection(initialPosition);
        }
    }

    /**
     * Returns the current page's view, or null while loadedViews is too short for the index, e.g.
     * before any adapter is set.
     */
    @Override
    public View getSelectedView() {
        return selectedViewIndex < loadedViews.size() ? loadedViews.get(selectedViewIndex) : null;
    }

    /**
     * Reports the indicator's index rather than currentPosition, and 0 when no indicator is
     * attached.
     */
    @Override
    public int getSelectedItemPosition() {
        return flowIndicator == null ? 0 : flowIndicator.getCurrentIndex();
    }

    /**
     * Also gives the indicator a reference back to this flow, so the argument is dereferenced and
     * must not be null.
     */
    public void setFlowIndicator(FlowIndicator flowIndicator) {
        this.flowIndicator = flowIndicator;
        this.flowIndicator.setViewFlow(this);
    }

    /**
     * Rebuilds the pages around position: a running scroll is stopped and its pending commit
     * dropped, all loaded views are detached and offered for reuse, then the current item and up
     * to one wrapped neighbour per side are obtained and the scroll jumps to the current child.
     * E.g. 5 items at position 0 load [4, 0, 1] with selectedViewIndex 1; 2 items load [1, 0]; 1
     * item loads [0] at index 0.
     */
    @Override
    public void setSelection(int position) {
        targetPage = -1;
        scroller.forceFinished(true);
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        // The clamp assumes the adapter has at least one item, which the check above ensures.
        position = Math.min(Math.max(position, 0), adapter.getCount() - 1);
        List<View> recyclableViews = new ArrayList<View>();
        while (!this.loadedViews.isEmpty()) {
            View view = this.loadedViews.remove();
            recyclableViews.add(view);
            detachViewFromParent(view);
        }
        View currentView = obtainView(position, true, recyclableViews.isEmpty() ? null : recyclableViews.remove(0));
        // The current view goes in first, as the only child, so it ends up in the middle once the
        // left neighbour is put in front of it.
        this.loadedViews.addLast(currentView);
        if (adapter.getCount() > 1) {
            int left = position - 1;
            int right = position + 1;
            // Neighbours wrap around the ends of the adapter, so the flow pages in a circle.
            if (left < 0) {
                left = adapter.getCount() - 1;
            }
            if (right >= adapter.getCount()) {
                right = 0;
            }
            // then add surround views
            if (left >= 0) {
                this.loadedViews.addFirst(obtainView(left, false,
                        recyclableViews.isEmpty() ? null : recyclableViews.remove(0)));
            }
            // right != left avoids loading the same position twice when there are only two items,
            // where both neighbours are the other item.
            if (right < adapter.getCount() && right != left) {
                this.loadedViews
                        .addLast(obtainView(right, true, recyclableViews.isEmpty() ? null : recyclableViews.remove(0)));
            }
        }
        selectedViewIndex = this.loadedViews.indexOf(currentView);
        currentPosition = position;

        // Views that were detached but not reused are removed for good, without animation.
        for (View view : recyclableViews) {
            removeDetachedView(view, false);
        }
        requestLayout();
        // The jump is drawn with the effect; the indicator and the switch listener are then told
        // which view and position are current.
        moveToPage(selectedViewIndex, false);
        if (flowIndicator != null) {
            flowIndicator.onSwitched(this.loadedViews.get(selectedViewIndex), this.currentPosition);
        }
        if (viewSwitchListener != null) {
            viewSwitchListener.onSwitched(this.loadedViews.get(selectedViewIndex), this.currentPosition);
        }
    }

    /**
     * Rebuilds the children linearly, without wrap-around, from currentPosition - sideViewCount to
     * currentPosition + sideViewCount clipped to the adapter range, with new views since the cache
     * is cleared first. E.g. sideViewCount 1, position 0 and 5 items load positions 0 and 1 with
     * selectedViewIndex 0. The scroll is not moved here.
     */
    final void reloadViews() {
        dispatchPending();
        this.loadedViews.clear();
        viewCache.clear();
        removeAllViewsInLayout();

        int startIndex = Math.max(0, this.currentPosition - sideViewCount);
        for (int index = startIndex; index < Math.min(adapter.getCount(), this.currentPosition + sideViewCount + 1); index++) {
            this.loadedViews.addLast(obtainView(index, true, null));
            if (index == this.currentPosition) {
                selectedViewIndex = loadedViews.size() - 1;
            }
        }
        dispatchPending();
        requestLayout();
    }

    /**
     * After a settle, moves the current adapter position one step in the direction of delta,
     * wrapping at both ends, and keeps the new current item at child index 1. Forward detaches the
     * first child and appends the new right neighbour; back detaches the last and prepends the new
     * left one. The scroll then jumps to page 1, where the view just scrolled to now sits. E.g. 5
     * items at position 4 moving forward become position 0, neighbours 4 and 1.
     */
    private void shiftPage(int delta) {
        if (delta == 0) {
            return;
        }

        if (delta > 0) {
            currentPosition = currentPosition + 1;
            if (currentPosition >= adapter.getCount()) {
                currentPosition = 0;
            }
            int left = currentPosition - 1;
            int right = currentPosition + 1;
            if (left < 0) {
                left = adapter.getCount() - 1;
            }
            if (right >= adapter.getCount()) {
                right = 0;
            }
            // Detaching and appending on both the child list and loadedViews at the same ends
            // keeps their order aligned.
            detachViewFromParent(this.loadedViews.removeFirst());
            this.loadedViews.addLast(obtainView(right, true, null));
        } else {
            currentPosition = currentPosition - 1;
            if (currentPosition < 0) {
                currentPosition = adapter.getCount() - 1;
            }
            int left = currentPosition - 1;
            int right = currentPosition + 1;
            if (left < 0) {
                left = adapter.getCount() - 1;
            }
            if (right >= adapter.getCount()) {
                right = 0;
            }
            detachViewFromParent(this.loadedViews.removeLast());
            this.loadedViews.addFirst(obtainView(left, false, null));
        }
        // After either shift the current item sits at child 1, between its two neighbours.
        selectedViewIndex = 1;
        requestLayout();
        // skipDraw true: the frame right after the jump draws its first child without the effect
        // and is invalidated at once rather than posted.
        moveToPage(selectedViewIndex, true);
        if (flowIndicator != null) {
            flowIndicator.onSwitched(this.loadedViews.get(selectedViewIndex), this.currentPosition);
        }
        if (viewSwitchListener != null) {
            viewSwitchListener.onSwitched(this.loadedViews.get(selectedViewIndex), this.currentPosition);
        }
        dispatchPending();
    }

    /**
     * Adds the view as a child at the end (addToEnd) or the front, matching the place it takes in
     * loadedViews. Views without layout params get match-parent width, wrap-content height and
     * view type 0. A recycled view is re-attached with attachViewToParent while attachToParent
     * holds; any other view goes through addViewInLayout with the layout request suppressed, since
     * every caller requests layout itself.
     */
    private View attachView(View view, boolean addToEnd, boolean addNew) {
        ViewGroup.LayoutParams p = view.getLayoutParams();
        if (p == null) {
            p = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    0);
        }

        if (addNew && attachToParent) {
            attachViewToParent(view, addToEnd ? -1 : 0, p);
        } else {
            addViewInLayout(view, addToEnd ? -1 : 0, p, true);

        }
        return view;
    }

    /**
     * Views are cached by adapter position and returned as-is on later calls. A recycled view's
     * old cache entry is dropped before it is rebound. The attach mode follows
     * whether a recycled view was offered, not whether the cache supplied the view.
     */
    private View obtainView(int position, boolean addToEnd, View contentView) {
        View view = null;
        view = viewCache.get(position);
        if (view == null) {
            // A recycled view that is still one of the loaded pages is not handed to the adapter,
            // so a page in use is not rebound to another position.
            if (loadedViews.contains(contentView)) {
                contentView = null;
            } else if (contentView != null) {
                viewCache.values().remove(contentView);
            }
            view = adapter.getView(position, contentView, ViewFlow.this);
            // Drawing cache is turned on for every view the adapter returns.
            view.setDrawingCacheEnabled(true);
            viewCache.put(position, view);
        }
        return attachView(view, addToEnd, contentView != null);
    }

    private void dispatchPending() {

    }

    /**
     * Applies mAlpha only to ListView children: the transformation's alpha becomes mAlpha and the
     * child's background, if any, gets the inverse, e.g. mAlpha 0.7 gives background alpha
     * (int)(255 × 0.3) = 76. It returns true for every ListView, so the framework applies the
     * transformation; other children get the default. With mAlpha 0 neither is changed.
     */
    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        if (child instanceof ListView) {
            if (mAlpha != 0) {
                t.setAlpha(mAlpha);
                if (child.getBackground() != null) {
                    int base = 255;
                    int alpha = (int) (base * (1.0f - Math.abs(mAlpha)));
                    child.getBackground().setAlpha(alpha);
                }
            }
            return true;

        } else {
            return super.getChildStaticTransformation(child, t);
        }

    }

    /**
     * Shared Camera; every draw method brackets its use with save and restore, so rotations never
     * add up across children or frames.
     */
    private Camera camera;

    /**
     * Draws the current page and its neighbour with the transition chosen by {@link #setEffect(int)}.
     */
    @Override
    protected void dispatchDraw(final Canvas canvas) {
        // count is the settled page, center the page width and tempK the scroll x; every pair
        // method compares tempK with count × center to choose the next child (scrolled past the
        // settled page) or the previous one.
        final int count = this.currentPage;
        final int center = getWidth();
        int tempK = getScrollX();
        // The filter clears the underline flag and sets bitmap filtering for everything drawn in
        // this pass, which smooths children drawn through scaling or rotating matrices.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(Paint.UNDERLINE_TEXT_FLAG | Paint.FILTER_BITMAP_FLAG,
                Paint.FILTER_BITMAP_FLAG));
        // Effects 7, 8 and 9 share one drawing; any id without a case draws no children.
        switch (transitionEffect) {
        case 1:
            drawModePair(canvas, tempK, count, center, getDrawingTime());
            break;
        case 2:
            drawFadePair(canvas, tempK, count, center, getDrawingTime());
            break;
        case 3:
            drawCubePair(canvas, tempK, count, center, getDrawingTime());
            break;
        case 4:
            drawRotateInPair(canvas, tempK, count, center, getDrawingTime());
            break;
        case 5:
            drawAlphaSlidePair(canvas, tempK, count, center, getDrawingTime());
            break;
        case 6:
            drawZoomPair(canvas, tempK, count, center, getDrawingTime());
            break;
        case 7:
        case 8:
        case 9:
            drawRotatingPair(canvas, tempK, count, center, getDrawingTime());
            break;
        case 10:
            drawRotatedPair(canvas, tempK, count, center, getDrawingTime());
            break;
        case 11:
            drawScaledPair(canvas, tempK, count, center, getDrawingTime());
            break;
        case 12:
            drawWideSlidePair(canvas, tempK, count, center, getDrawingTime());
            break;
        case 13:
            drawRotateSlidePair(canvas, tempK, count, center, getDrawingTime());
            break;
        case 14:
            drawEdgeAndNeighbor(canvas, tempK, count, center, getDrawingTime());
            break;
        case 15:
            drawSimplePair(canvas, tempK, count, center, getDrawingTime());
            break;
        default:
            break;
        }

    }

    /**
     * Effect 14: the settled page is drawn first, then the neighbour being revealed, both through
     * drawRotatedItem.
     */
    private void drawEdgeAndNeighbor(Canvas canvas, int tempK, int count, int center, long drawingTime) {
        drawRotatedItem(canvas, count, drawingTime, true);
        if (tempK > count * center) {
            drawRotatedItem(canvas, count + 1, drawingTime, false);
        } else {
            drawRotatedItem(canvas, count - 1, drawingTime, false);
        }
    }

    /**
     * Turns a child about the y axis by 180° per page of scroll away from it, pivoted on the seam
     * with its neighbour, and skips it beyond half a page (90°). E.g. width 1000, scroll 1300,
     * index 1: (1300 × 0.06 - 60) × 3 = 54, so the camera rotates by -54°.
     */
    public void drawRotatedItem(final Canvas canvas, final int index, final long drawingTime, final boolean parity) {
        int count = index;
        if (count < 0 || count >= getItemCount())
            return;

        int center = getWidth();
        int mLeft = count * center;
        int tempK = getScrollX();
        // A child whose left edge lies past the viewport's right edge, or whose right edge lies
        // before its left edge, is not drawn; mLeft assumes child i starts at i × width.
        if ((mLeft > (tempK + center)) || ((mLeft + center) < tempK))
            return;
        View child = getChildAt(count);
        float mTranslateY = (getScrollX() * (rotationRange / getMeasuredWidth()) - count * rotationRange) * 3;
        if ((mTranslateY > 90) || (mTranslateY < -90)) {
            return;
        }
        // The pivot is the seam between the two visible pages: a child starting left of the scroll
        // turns about its right edge, one starting at or right of it about its left edge, so both
        // use the same line. E.g. width 1000 and scroll 1300 give 2000 for both child 1 and child
        // 2.
        float pivotX = mLeft < tempK ? center + mLeft : mLeft;
        float pivotY = (float) (getHeight() / 2);

        final Camera camera = this.camera;
        final Matrix matrix = this.mMatrix;
        // Right after a shiftPage jump this one child is drawn without its rotation and the flag
        // is cleared, so the other child and later frames rotate again.
        if (skipTransform) {
            drawChild(canvas, child, drawingTime);
            skipTransform = false;

        } else {

            canvas.save();
            camera.save();
            camera.rotateY(-mTranslateY);

            // retrieve the composite transformation (is a affine matrix)
            camera.getMatrix(matrix);

            // release camera resource
            camera.restore();

            // preTranslate and postTranslate wrap the camera matrix so the rotation happens about
            // (pivotX, pivotY) instead of the origin.
            matrix.preTranslate(-pivotX, -pivotY);
            matrix.postTranslate(pivotX, pivotY);

            canvas.concat(matrix);
            drawChild(canvas, child, drawingTime);
            canvas.restore();

        }
    }

    /**
     * Effect 11: both visible pages are squeezed horizontally about the seam; the settled page is
     * drawn first.
     */
    private void drawScaledPair(Canvas canvas, int tempK, int count, int center, long drawingTime) {
        if (tempK > count * center) {
            drawScaledItem(canvas, count, drawingTime, false);
            drawScaledCenterItem(canvas, count + 1, drawingTime, true);
        } else {
            drawScaledItem(canvas, count, drawingTime, true);
            drawScaledCenterItem(canvas, count - 1, drawingTime, false);
        }
    }

    /**
     * Scales the child's width by 1 - |offset| about the seam while keeping its height, so a child
     * half a page away draws at half width. Children past the 80-per-page cut-off, more than 1.125
     * pages away, are skipped.
     */
    private void drawScaledItem(final Canvas canvas, final int index, final long drawingTime, final boolean parity) {
        int count = index;
        if (count < 0 || count >= getItemCount())
            return;

        int center = getWidth();
        int mLeft = count * center;
        int tempK = getScrollX();
        int centerX = getMeasuredWidth() / 2;
        int centerPosX = tempK + centerX;
        if ((mLeft > (tempK + center)) || ((mLeft + center) < tempK))
            return;
        View child = getChildAt(count);
        // How far the viewport centre lies from this child's centre in page widths, clamped to ±1.
        // With full-width children and startOffset 0, width 1000 and scroll 1300 give 0.3 for
        // child 1 and -0.7 for child 2.
        float offset = getNormalizedOffset(centerPosX, child, index);

        int distanceToCenter = (int) (getMeasuredWidth() * offset);
        float scale = 1 - Math.abs(offset);
        float mTranslateY = scaledScrollX - index * perItemAngle;

        if ((mTranslateY > 90) || (mTranslateY < -90)) {
            return;
        }

        float pivotX = mLeft < tempK ? center + mLeft : mLeft;
        float pivotY = (float) (getHeight() / 2);
        final Camera camera = this.camera;
        final Matrix matrix = this.mMatrix;
        if (skipTransform) {
            drawChild(canvas, child, drawingTime);
            skipTransform = false;

        } else {
            canvas.save();
            camera.save();
            camera.getMatrix(matrix);
            camera.restore();
            // The scale ends up between the two pivot translations added next, so it acts about
            // (pivotX, pivotY).
            matrix.preScale(scale, 1);
            matrix.preTranslate(-pivotX, -pivotY);
            matrix.postTranslate(pivotX, pivotY);
            canvas.concat(matrix);
            drawChild(canvas, child, drawingTime);
            canvas.restore();

        }
    }

    /**
     * Same horizontal squeeze as drawScaledItem, used for the neighbour being revealed in effect
     * 11.
     */
    private void drawScaledCenterItem(final Canvas canvas, final int index, final long drawingTime,
            final boolean parity) {
        int count = index;
        if (count < 0 || count >= getItemCount())
            return;

        int center = getWidth();
        int mLeft = count * center;
        int tempK = getScrollX();
        int centerX = getMeasuredWidth() / 2;
        int centerPosX = tempK + centerX;
        if ((mLeft > (tempK + center)) || ((mLeft + center) < tempK))
            return;
        View child = getChildAt(count);
        float offset = getNormalizedOffset(centerPosX, child, index);

        int scrollRange = (int) (getMeasuredWidth() * offset);
        float scale = 1 - Math.abs(offset);
        float mTranslateY = scaledScrollX - index * perItemAngle;

        if ((mTranslateY > 90) || (mTranslateY < -90)) {
            return;
        }

        float pivotX = mLeft < tempK ? center + mLeft : mLeft;
        float pivotY = (float) (getHeight() / 2);
        final Camera camera = this.camera;
        final Matrix matrix = this.mMatrix;
        if (skipTransform) {
            drawChild(canvas, child, drawingTime);
            skipTransform = false;

        } else {
            canvas.save();
            camera.save();
            camera.getMatrix(matrix);
            camera.restore();
            matrix.preScale(scale, 1);
            matrix.preTranslate(-pivotX, -pivotY);
            matrix.postTranslate(pivotX, pivotY);
            canvas.concat(matrix);
            drawChild(canvas, child, drawingTime);
            canvas.restore();

        }
    }

    /**
     * Effect 10: the settled page through drawRotatingItemAlt and the revealed neighbour through
     * drawRotatingItem; the left-hand child of the pair is drawn first.
     */
    private void drawRotatedPair(Canvas canvas, int tempK, int count, int center, long drawingTime) {
        if (tempK > count * center) {
            drawRotatingItemAlt(canvas, count, drawingTime, false);
            drawRotatingItem(canvas, count + 1, drawingTime, true);
        } else {
            drawRotatingItem(canvas, count - 1, drawingTime, false);
            drawRotatingItemAlt(canvas, count, drawingTime, true);
        }
    }

    /**
     * Applies a flat 2D rotation of 30° × |offset|, taken as 360° minus that when the offset is
     * negative, about the top of the seam (pivotY minus half the measured height). E.g. offset 0.5
     * gives 15° and -0.5 gives 345°, the same as -15°. A full page away (offset ±1) the angle is
     * 0.
     */
    private void drawRotatingItem(final Canvas canvas, final int index, final long drawingTime, final boolean parity) {
        int count = index;
        if (count < 0 || count >= getItemCount())
            return;

        int center = getWidth();
        int mLeft = count * center;
        int tempK = getScrollX();
        int centerX = getMeasuredWidth() / 2;
        int centerPosX = tempK + centerX;
        if ((mLeft > (tempK + center)) || ((mLeft + center) < tempK))
            return;
        View child = getChildAt(count);
        float offset = getNormalizedOffset(centerPosX, child, index);

        int measuredWidth = getMeasuredWidth();
        int mCenterX = measuredWidth >> 1;
        int depth = (int) (mCenterX / tanAngle);

        int scrollRange = (int) (offset * measuredWidth);
        int distance = Math.abs(scrollRange);
        // Set from the first width seen and then kept, and shared with drawRotatingItemAlt.
        if (rotationScale == -1)
            rotationScale = 90f / measuredWidth;
        float YRotation = rotationScale * distance / depthFactor;
        int xbound = Math.abs(mCenterX);
        // distance only reaches the width at offset ±1, where the rotation drops to 0.
        if (distance >= measuredWidth) {
            YRotation = 0f;
        } else {
            if (scrollRange < 0) {
                YRotation = 360f - YRotation;
            }
        }

        float mTranslateY = scaledScrollX - index * perItemAngle;

        if ((mTranslateY > 90) || (mTranslateY < -90)) {
            return;
        }

        float pivotX = mLeft < tempK ? center + mLeft : mLeft;
        float pivotY = (float) (getHeight() / 2);
        float mPivotZ = (float) getMeasuredHeight();
        final Camera camera = this.camera;
        final Matrix matrix = this.mMatrix;
        if (skipTransform) {
            drawChild(canvas, child, drawingTime);
            skipTransform = false;

        } else {
            canvas.save();
            camera.save();
            camera.getMatrix(matrix);
            camera.restore();
            matrix.preRotate(YRotation, 0, -mPivotZ / 2);
            matrix.preTranslate(-pivotX, -pivotY);
            matrix.postTranslate(pivotX, pivotY);
            canvas.concat(matrix);
            drawChild(canvas, child, drawingTime);
            canvas.restore();

        }
    }

    /**
     * Same rotation rule as drawRotatingItem, used for the settled page in effect 10.
     */
    private void drawRotatingItemAlt(final Canvas canvas, final int index, final long drawingTime,
            final boolean parity) {
        int count = index;
        if (count < 0 || count >= getItemCount())
            return;

        int center = getWidth();
        int mLeft = count * center;
        int tempK = getScrollX();
        int centerX = getMeasuredWidth() / 2;
        int centerPosX = tempK + centerX;
        if ((mLeft > (tempK + center)) || ((mLeft + center) < tempK))
            return;
        View child = getChildAt(count);
        float offset = getNormalizedOffset(centerPosX, child, index);

        int measuredWidth = getMeasuredWidth();
        int mCenterX = measuredWidth >> 1;
        int depth = (int) (mCenterX / tanAngle);

        int scrollRange = (int) (offset * measuredWidth);
        int distance = Math.abs(scrollRange);
        if (rotationScale == -1)
            rotationScale = 90f / measuredWidth;
        float YRotation = rotationScale * distance / depthFactor;
        int xbound = Math.abs(mCenterX);
        if (distance >= measuredWidth) {
            YRotation = 0f;
        } else {
            if (scrollRange < 0) {
                YRotation = 360f - YRotation;
            }
        }

        float mTranslateY = scaledScrollX - index * perItemAngle;

        if ((mTranslateY > 90) || (mTranslateY < -90)) {
            return;
        }

        float pivotX = mLeft < tempK ? center + mLeft : mLeft;
        float pivotY = (float) (getHeight() / 2);
        float mPivotZ = (float) getMeasuredHeight();
        final Camera camera = this.camera;
        final Matrix matrix = this.mMatrix;
        if (skipTransform) {
            drawChild(canvas, child, drawingTime);
            skipTransform = false;

        } else {
            canvas.save();
            camera.save();
            camera.getMatrix(matrix);
            camera.restore();
            matrix.preRotate(YRotation, 0, -mPivotZ / 2);
            matrix.preTranslate(-pivotX, -pivotY);
            matrix.postTranslate(pivotX, pivotY);
            canvas.concat(matrix);
            drawChild(canvas, child, drawingTime);
            canvas.restore();

        }
    }

    /**
     * Effect 1: the settled page and then the revealed neighbour are drawn with no added
     * transform, so the pages simply slide with the scroll.
     */
    private void drawModePair(Canvas canvas, int tempK, int count, int center, long drawingTime) {
        drawModeItem(canvas, (count), drawingTime, 1);
        if (tempK > count * center) {
            drawModeItem(canvas, (count) + 1, drawingTime, 2);
        } else {
            drawModeItem(canvas, (count) - 1, drawingTime, 2);
        }
    }

    /**
     * Draws the child where the scroll places it: the camera is not turned between save and
     * restore, so its matrix adds no rotation, and the two pivot translations cancel out.
     */
    private void drawModeItem(final Canvas canvas, final int index, final long drawingTime, final int mode) {
        int count = index;
        if (count < 0 || count >= getItemCount())
            return;
        int center = getWidth();
        int mLeft = count * center;
        int tempK = getScrollX();
        int centerX = getMeasuredWidth() / 2;
        int centerPosX = tempK + centerX;
        if ((mLeft > (tempK + center)) || ((mLeft + center) < tempK))
            return;
        View child = getChildAt(count);
        float offset = getNormalizedOffset(centerPosX, child, index);
        float mTranslateY = scaledScrollX - index * perItemAngle;

        if ((mTranslateY > 90) || (mTranslateY < -90)) {
            return;
        }

        float pivotX = mLeft < tempK ? center + mLeft : mLeft;
        float pivotY = (float) (getHeight() / 2);
        final Camera camera = this.camera;
        final Matrix matrix = this.mMatrix;

        canvas.save();
        camera.save();

        // retrieve the composite transformation (is a affine matrix)
        camera.getMatrix(matrix);
        camera.restore();
        matrix.preTranslate(-pivotX, -pivotY);
        matrix.postTranslate(pivotX, pivotY);
        canvas.concat(matrix);
        drawChild(canvas, child, drawingTime);
        canvas.restore();
    }

    /**
     * Effects 7 to 9: the settled page through drawTiltedItem and the revealed neighbour through
     * drawTiltedItemAlt.
     */
    private void drawRotatingPair(Canvas canvas, int tempK, int count, int center, long drawingTime) {
        if (tempK > count * center) {
            drawTiltedItem(canvas, count, drawingTime, false);
            drawTiltedItemAlt(canvas, count + 1, drawingTime, true);
        } else {
            drawTiltedItem(canvas, count, drawingTime, true);
            drawTiltedItemAlt(canvas, count - 1, drawingTime, false);
        }
    }

    /**
     * Slides the child up by half the view height times |offset|, plus getTop() on the negative
     * side; the shift is cut to a third for index 0 with a negative offset, or for an index equal
     * to the child count with a non-negative one. E.g. height 1600 and width 1000: offset 0.3
     * moves child 1 up 240 px, offset -0.5 with top 0 moves it up 400 px.
     */
    private void drawTiltedItem(final Canvas canvas, final int index, final long drawingTime, final boolean parity) {
        int count = index;
        if (count < 0 || count >= getItemCount())
            return;
        int center = getWidth();
        int mLeft = count * center;
        int tempK = getScrollX();
        int centerX = getMeasuredWidth() / 2;
        int centerPosX = tempK + centerX;
        if ((mLeft > (tempK + center)) || ((mLeft + center) < tempK))
            return;
        View child = getChildAt(count);
        float offset = getNormalizedOffset(centerPosX, child, index);

        if (Math.abs(offset) > 1) {
            offset = offset > 0 ? 1 : -1;
        }
        float shift = getMeasuredWidth() * offset;
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        float halfShift = shift / 2;
        float mTranslateX = 0;
        float mTranslateY;
        if (offset >= 0f) {
            mTranslateY = -halfShift * measuredHeight / measuredWidth;
            if (index == getChildCount()) {
                mTranslateY /= 3;
            }
        } else {
            mTranslateY = measuredHeight * halfShift / measuredWidth + getTop();
            if (index == 0) {
                mTranslateY /= 3;
            }
        }
        float mTranslateY2 = scaledScrollX - index * perItemAngle;

        if ((mTranslateY2 > 90) || (mTranslateY2 < -90)) {
            return;
        }

        float pivotX = mLeft < tempK ? center + mLeft : mLeft;
        float pivotY = (float) (getHeight() / 2);
        final Camera camera = this.camera;
        final Matrix matrix = this.mMatrix;
        if (skipTransform) {
            skipTransform = false;
            drawChild(canvas, child, drawingTime);
        } else {
            int w = getMeasuredWidth();
            int h = getMeasuredHeight();
            canvas.save();

            camera.save();

            camera.restore();
            // setTranslate replaces the whole matrix, so only the vertical shift applies; the
            // pivot translations that follow cancel each other.
            matrix.setTranslate(mTranslateX, mTranslateY);
            matrix.preTranslate(-pivotX, -pivotY);
            matrix.postTranslate(pivotX, pivotY);
            canvas.concat(matrix);
            drawChild(canvas, child, drawingTime);
            canvas.restore();

        }
    }

    /**
     * Same vertical slide as drawTiltedItem; the camera matrix it fetches is likewise replaced by
     * setTranslate.
     */
    private void drawTiltedItemAlt(final Canvas canvas, final int index, final long drawingTime, final boolean parity) {
        int count = index;
        if (count < 0 || count >= getItemCount())
            return;
        int center = getWidth();
        int mLeft = count * center;
        int tempK = getScrollX();
        int centerX = getMeasuredWidth() / 2;
        int centerPosX = tempK + centerX;
        if ((mLeft > (tempK + center)) || ((mLeft + center) < tempK))
            return;
        View child = getChildAt(count);
        float offset = getNormalizedOffset(centerPosX, child, index);

        if (Math.abs(offset) > 1) {
            offset = offset > 0 ? 1 : -1;
        }
        float shift = getMeasuredWidth() * offset;
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        float halfShift = shift / 2;
        float mTranslateX = 0;
        float mTranslateY;
        if (offset >= 0f) {
            mTranslateY = -halfShift * measuredHeight / measuredWidth;
            if (index == getChildCount()) {
                mTranslateY /= 3;
            }
        } else {
            mTranslateY = measuredHeight * halfShift / measuredWidth + getTop();
            if (index == 0) {
                mTranslateY /= 3;
            }
        }

        float mTranslateY2 = scaledScrollX - index * perItemAngle;

        if ((mTranslateY2 > 90) || (mTranslateY2 < -90)) {
            return;
        }

        float pivotX = mLeft < tempK ? center + mLeft : mLeft;
        float pivotY = (float) (getHeight() / 2);
        final Camera camera = this.camera;
        final Matrix matrix = this.mMatrix;
        if (skipTransform) {
            skipTransform = false;
            drawChild(canvas, child, drawingTime);
        } else {
            canvas.save();

            camera.save();

            camera.getMatrix(matrix);

            camera.restore();
            matrix.setTranslate(mTranslateX, mTranslateY);
            matrix.preTranslate(-pivotX, -pivotY);
            matrix.postTranslate(pivotX, pivotY);
            canvas.concat(matrix);
            drawChild(canvas, child, drawingTime);
            canvas.restore();

        }
    }

    /**
     * Effect 2: the settled page first, then the revealed neighbour, both through drawFadeItem.
     */
    private void drawFadePair(Canvas canvas, int tempK, int count, int center, long drawingTime) {
        drawFadeItem(canvas, (count), drawingTime, true, true);
        if (tempK > count * center) {
            drawFadeItem(canvas, (count) + 1, drawingTime, false, false);
        } else {
            drawFadeItem(canvas, (count) - 1, drawingTime, true, false);
        }
    }

    /**
     * Turns the child about the y axis at the seam by scaledScrollX - index × 80 degrees, i.e. 80°
     * per page of scroll past the child. E.g. width 1000 and scroll 1300 give 104, so child 1
     * turns 24° and child 2 -56°. Beyond 90° either way the child is skipped.
     */
    private void drawFadeItem(final Canvas canvas, final int index, final long drawingTime, final boolean parity,
            final boolean rel) {
        int count = index;
        if (count < 0 || count >= getItemCount())
            return;
        int center = getWidth();
        int mLeft = count * center;
        int tempK = getScrollX();
        int centerX = getMeasuredWidth() / 2;
        int centerPosX = tempK + centerX;
        if ((mLeft > (tempK + center)) || ((mLeft + center) < tempK))
            return;
        View child = getChildAt(count);
        float offset = getNormalizedOffset(centerPosX, child, index);

        float mTranslateY = scaledScrollX - index * 80;

        if ((mTranslateY > 90) || (mTranslateY < -90)) {
            return;
        }

        float pivotX = mLeft < tempK ? center + mLeft : mLeft;
        float pivotY = (float) (getHeight() / 2);
        final Camera camera = this.camera;
        final Matrix matrix = this.mMatrix;

        if (skipTransform) {
            skipTransform = false;
            drawChild(canvas, child, drawingTime);
        } else {
            canvas.save();

            camera.save();

            camera.rotateY(mTranslateY);

            // retrieve the composite transformation (is a affine matrix)
            camera.getMatrix(matrix);

            // release camera resource
            camera.restore();

            // concatenate current matrix
            matrix.preTranslate(-pivotX, -pivotY);
            matrix.postTranslate(pivotX, pivotY);

            canvas.concat(matrix);
            drawChild(canvas, child, drawingTime);
            canvas.restore();

        }

    }

    /**
     * Effect 15: both visible pages through drawSpinItem, the settled page first.
     */
    private void drawSimplePair(Canvas canvas, int tempK, int count, int center, long drawingTime) {
        drawSpinItem(canvas, (count), drawingTime, false);
        if (tempK > count * center) {
            drawSpinItem(canvas, (count) + 1, drawingTime, false);
        } else {
            drawSpinItem(canvas, (count) - 1, drawingTime, true);
        }
    }

    /**
     * Combines the y-axis turn of drawFadeItem with a uniform shrink to 1 - |offset| about the
     * seam; e.g. offset 0.3 draws the child at 0.7 of its size.
     */
    private void drawSpinItem(final Canvas canvas, final int index, final long drawingTime, final boolean parity) {
        int count = index;
        if (count < 0 || count >= getItemCount())
            return;
        int center = getWidth();
        int mLeft = count * center;
        int tempK = getScrollX();
        int centerX = getMeasuredWidth() / 2;
        int centerPosX = tempK + centerX;
        if ((mLeft > (tempK + center)) || ((mLeft + center) < tempK))
            return;
        View child = getChildAt(count);
        float offset = getNormalizedOffset(centerPosX, child, index);

        float mTranslateY = scaledScrollX - index * 80;

        if ((mTranslateY > 90) || (mTranslateY < -90)) {
            return;
        }

        float pivotX = mLeft < tempK ? center + mLeft : mLeft;
        float pivotY = (float) (getHeight() / 2);
        final Camera camera = this.camera;
        final Matrix matrix = this.mMatrix;

        if (skipTransform) {
            skipTransform = false;
            drawChild(canvas, child, drawingTime);
        } else {
            canvas.save();

            camera.save();

            int depth = (int) (100.0 * Math.cos(mTranslateY / 360));

            camera.rotateY(mTranslateY);

            // retrieve the composite transformation (is a affine matrix)
            camera.getMatrix(matrix);

            // release camera resource
            camera.restore();

            float currentZoom = 1f - Math.abs(offset);
            // postScale comes before the pivot translations are added, so the shrink ends up
            // centred on the seam as well.
            matrix.postScale(currentZoom, currentZoom);

            // concatenate current matrix
            matrix.preTranslate(-pivotX, -pivotY);
            matrix.postTranslate(pivotX, pivotY);

            canvas.concat(matrix);
            drawChild(canvas, child, drawingTime);
            canvas.restore();

        }

    }

    /**
     * Effect 3: the settled page, then the revealed neighbour, through drawCubeItem.
     */
    private void drawCubePair(Canvas canvas, int tempK, int count, int center, long drawingTime) {
        drawCubeItem(canvas, count, drawingTime);
        if (tempK > count * center) {
            drawCubeItem(canvas, count + 1, drawingTime);
        } else {
            drawCubeItem(canvas, count - 1, drawingTime);
        }
    }

    /**
     * Turns each child about the seam by 90° per page of scroll away from it, so at mid-scroll the
     * two pages stand at right angles. E.g. width 1000 and scroll 1500: child 1 is at 45° and
     * child 2 at -45°, and the camera gets the negatives. A child more than a page away is
     * skipped.
     */
    public void drawCubeItem(final Canvas canvas, final int index, final long drawingTime) {
        if (index < 0 || index >= getItemCount())
            return;
        int center = getWidth();
        int mLeft = index * center;
        int tempK = getScrollX();
        if ((mLeft > (tempK + center)) || ((mLeft + center) < tempK))
            return;
        View child = getChildAt(index);
        float mTranslateY = getScrollX() * (rotationAngle / getMeasuredWidth()) - index * rotationAngle;
        if ((mTranslateY > 90) || (mTranslateY < -90)) {
            return;
        }

        float pivotX = mLeft < tempK ? center + mLeft : mLeft;
        float pivotY = (float) (getHeight() / 2);
        final Camera camera = this.camera;
        final Matrix matrix = this.mMatrix;
        if (skipTransform) {
            drawChild(canvas, child, drawingTime);
            skipTransform = false;
        } else {
            canvas.save();
            camera.save();
            camera.rotateY(-mTranslateY);
            camera.getMatrix(matrix);
            camera.restore();
            matrix.preTranslate(-pivotX, -pivotY);
            matrix.postTranslate(pivotX, pivotY);
            canvas.concat(matrix);
            drawChild(canvas, child, drawingTime);
            canvas.restore();
        }
    }

    /**
     * Draws the child without any added transform; effect 6 uses it for the revealed neighbour.
     */
    private void drawPlainItem(final Canvas canvas, final int index, final long drawingTime, final boolean parity) {
        int count = index;
        if (count < 0 || count >= getItemCount())
            return;
        int center = getWidth();
        int mLeft = count * center;
        int tempK = getScrollX();
        int centerX = getMeasuredWidth() / 2;
        int centerPosX = tempK + centerX;
        if ((mLeft > (tempK + center)) || ((mLeft + center) < tempK))
            return;
        View child = getChildAt(count);
        float offset = getNormalizedOffset(centerPosX, child, index);

        float mTranslateY = scaledScrollX - index * perItemAngle;

        if ((mTranslateY > 90) || (mTranslateY < -90)) {
            return;
        }

        float pivotX = mLeft < tempK ? center + mLeft : mLeft;
        float pivotY = (float) (getHeight() / 2);
        final Camera camera = this.camera;
        final Matrix matrix = this.mMatrix;
        if (skipTransform) {
            skipTransform = false;
            drawChild(canvas, child, drawingTime);
        } else {
            canvas.save();

            camera.save();

            // retrieve the composite transformation (is a affine matrix)
            camera.getMatrix(matrix);

            // release camera resource
            camera.restore();

            // concatenate current matrix
            matrix.preTranslate(-pivotX, -pivotY);
            matrix.postTranslate(pivotX, pivotY);

            canvas.concat(matrix);
            drawChild(canvas, child, drawingTime);
            canvas.restore();
        }
    }

    /**
     * Effect 4: the settled page through drawRotateOutItem first, then the revealed neighbour
     * through drawRotateInItem.
     */
    private void drawRotateInPair(Canvas canvas, int tempK, int count, int center, long drawingTime) {
        if (tempK > count * center) {
            drawRotateOutItem(canvas, (count), drawingTime, false);
            drawRotateInItem(canvas, (count) + 1, drawingTime, true);
        } else {
            drawRotateOutItem(canvas, (count), drawingTime, true);
            drawRotateInItem(canvas, (count) - 1, drawingTime, false);
        }
    }

    /**
     * Rotates the child in the screen plane by -90° × offset about a point half a child width from
     * the seam, to the left when parity is false and to the right when true, and half a child
     * height below the vertical centre. E.g. offset 0.3 gives -27°.
     */
    private void drawRotateInItem(final Canvas canvas, final int index, final long drawingTime, final boolean parity) {
        int count = index;
        if (count < 0 || count >= getItemCount())
            return;
        int center = getWidth();
        int mLeft = count * center;
        int tempK = getScrollX();
        int centerX = getMeasuredWidth() / 2;
        int centerPosX = tempK + centerX;
        if ((mLeft > (tempK + center)) || ((mLeft + center) < tempK))
            return;
        View child = getChildAt(count);
        float offset = getNormalizedOffset(centerPosX, child, index);

        float mTranslateY = scaledScrollX - index * perItemAngle;

        if ((mTranslateY > 90) || (mTranslateY < -90)) {
            return;
        }

        float pivotX = mLeft < tempK ? center + mLeft : mLeft;
        float pivotY = (float) (getHeight() / 2);
        final Camera camera = this.camera;
        final Matrix matrix = this.mMatrix;

        if (skipTransform) {
            drawChild(canvas, child, drawingTime);
            skipTransform = false;
        } else {
            canvas.save();

            camera.save();

            camera.getMatrix(matrix);

            camera.restore();
            float tmpOffset = 90 * offset;
            int measuredHeight = child.getMeasuredHeight();
            int measuredWidth = child.getMeasuredWidth();

            if (!parity) {
                matrix.preRotate(-tmpOffset, -measuredWidth / 2, measuredHeight / 2);
            } else {
                matrix.preRotate(-tmpOffset, measuredWidth / 2, measuredHeight / 2);
            }

            // concatenate current matrix
            matrix.preTranslate(-pivotX, -pivotY);
            matrix.postTranslate(pivotX, pivotY);
            canvas.concat(matrix);
            drawChild(canvas, child, drawingTime);
            canvas.restore();
        }
    }

    /**
     * Same in-plane rotation by -90° × offset as drawRotateInItem, for the settled page in effect
     * 4; with parity it turns about a point half a child width right of the seam, otherwise half a
     * width left, half a child height below the centre either way.
     */
    private void drawRotateOutItem(final Canvas canvas, final int index, final long drawingTime, final boolean parity) {
        int count = index;
        if (count < 0 || count >= getItemCount())
            return;
        int center = getWidth();
        int mLeft = count * center;
        int tempK = getScrollX();
        int centerX = getMeasuredWidth() / 2;
        int centerPosX = tempK + centerX;
        if ((mLeft > (tempK + center)) || ((mLeft + center) < tempK))
            return;
        View child = getChildAt(count);
        float offset = getNormalizedOffset(centerPosX, child, index);

        float mTranslateY = scaledScrollX - index * perItemAngle;

        if ((mTranslateY > 90) || (mTranslateY < -90)) {
            return;
        }

        float pivotX = mLeft < tempK ? center + mLeft : mLeft;
        float pivotY = (float) (getHeight() / 2);
        final Camera camera = this.camera;
        final Matrix matrix = this.mMatrix;
        if (skipTransform) {
            drawChild(canvas, child, drawingTime);
            skipTransform = false;
        } else {
            canvas.save();

            camera.save();

            // retrieve the composite transformation (is a affine matrix)
            camera.getMatrix(matrix);

            // release camera resource
            camera.restore();

            int measuredHeight = child.getMeasuredHeight();
            int measuredWidth = child.getMeasuredWidth();
            float tmpOffset = offset * 90;
            if (parity) {
                matrix.preRotate(-tmpOffset, measuredWidth / 2, measuredHeight / 2);
            } else {
                matrix.postRotate(-tmpOffset, -measuredWidth / 2, measuredHeight / 2);
            }

            // concatenate current matrix
            matrix.preTranslate(-pivotX, -pivotY);
            matrix.postTranslate(pivotX, pivotY);
            canvas.concat(matrix);
            drawChild(canvas, child, drawingTime);
            canvas.restore();
        }
    }

    /**
     * Effect 6: the settled page shrinks through drawAlphaScaleItem while the revealed neighbour
     * is drawn plain; the settled page is drawn first either way.
     */
    private void drawZoomPair(Canvas canvas, int tempK, int count, int center, long drawingTime) {
        if (tempK > count * center) {
            drawAlphaScaleItem(canvas, count, drawingTime, true);
            drawPlainItem(canvas, (count) + 1, drawingTime, false);
        } else {
            drawAlphaScaleItem(canvas, count, drawingTime, true);
            drawPlainItem(canvas, (count) - 1, drawingTime, false);
        }
    }

    /**
     * Shrinks the child uniformly to 1 - |offset| about the seam, e.g. to 0.6 at offset 0.4.
     */
    private void drawAlphaScaleItem(final Canvas canvas, final int index, final long drawingTime, final boolean parity) {
        int count = index;
        if (count < 0 || count >= getItemCount())
            return;

        int center = getWidth();
        int mLeft = count * center;
        int tempK = getScrollX();
        int centerX = getMeasuredWidth() / 2;
        int centerPosX = tempK + centerX;
        if ((mLeft > (tempK + center)) || ((mLeft + center) < tempK))
            return;
        View child = getChildAt(count);
        float offset = getNormalizedOffset(centerPosX, child, index);

        float mTranslateY = scaledScrollX - index * perItemAngle;

        if ((mTranslateY > 90) || (mTranslateY < -90)) {
            return;
        }

        float pivotX = mLeft < tempK ? center + mLeft : mLeft;
        float pivotY = (float) (getHeight() / 2);
        final Camera camera = this.camera;
        final Matrix matrix = this.mMatrix;
        if (skipTransform) {
            drawChild(canvas, child, drawingTime);
            skipTransform = false;
        } else {
            canvas.save();

            camera.save();

            // retrieve the composite transformation (is a affine matrix)
            camera.getMatrix(matrix);

            // release camera resource
            camera.restore();

            float currentZoom = 1f - Math.abs(offset);
            matrix.postScale(currentZoom, currentZoom);

            // concatenate current matrix
            matrix.preTranslate(-pivotX, -pivotY);
            matrix.postTranslate(pivotX, pivotY);
            canvas.concat(matrix);
            drawChild(canvas, child, drawingTime);
            canvas.restore();

        }
    }

    /**
     * Effect 12: the settled page through drawAlphaSlideWideItem, then the revealed neighbour
     * through drawAlphaSlideItem.
     */
    private void drawWideSlidePair(Canvas canvas, int tempK, int count, int center, long drawingTime) {
        if (tempK > count * center) {
            drawAlphaSlideWideItem(canvas, (count), drawingTime, false);
            drawAlphaSlideItem(canvas, (count) + 1, drawingTime, true);
        } else {
            drawAlphaSlideWideItem(canvas, (count), drawingTime, true);
            drawAlphaSlideItem(canvas, (count) - 1, drawingTime, false);
        }
    }

    /**
     * Sets mAlpha to 1 - |offset| for ListView children, then, when parity is true, shrinks the
     * child to that size about a point at three quarters of the seam's x; without parity it is
     * drawn where the scroll puts it. mAlpha is written before the cut-off test, so a skipped
     * child still changes it.
     */
    private void drawAlphaSlideItem(final Canvas canvas, final int index, final long drawingTime,
            final boolean parity) {
        int count = index;
        if (count < 0 || count >= getItemCount())
            return;

        int center = getWidth();
        int mLeft = count * center;
        int tempK = getScrollX();
        int centerX = getMeasuredWidth() / 2;
        int centerPosX = tempK + centerX;
        if ((mLeft > (tempK + center)) || ((mLeft + center) < tempK))
            return;
        View child = getChildAt(count);
        float offset = getNormalizedOffset(centerPosX, child, index);
        mAlpha = 1 - Math.abs(offset);

        float mTranslateY = scaledScrollX - index * perItemAngle;

        if ((mTranslateY > 90) || (mTranslateY < -90)) {
            return;
        }

        float pivotX = mLeft < tempK ? center + mLeft : mLeft;
        float pivotY = (float) (getHeight() / 2);
        final Camera camera = this.camera;
        final Matrix matrix = this.mMatrix;
        if (skipTransform) {
            drawChild(canvas, child, drawingTime);
            skipTransform = false;
        } else {
            canvas.save();

            camera.save();

            // retrieve the composite transformation (is a affine matrix)
            camera.getMatrix(matrix);

            // release camera resource
            camera.restore();

            float currentZoom = 1 - Math.abs(offset);
            if (parity) {
                matrix.preScale(currentZoom, currentZoom);
            }

            // concatenate current matrix
            matrix.preTranslate(-((3 * pivotX) / 4), -pivotY);
            matrix.postTranslate((pivotX * 3) / 4, pivotY);
            canvas.concat(matrix);
            drawChild(canvas, child, drawingTime);
            canvas.restore();

        }
    }

    /**
     * Same mAlpha update as drawAlphaSlideItem. With parity the child shrinks to 1 - |offset|
     * about half the seam's x; without parity the translations about five quarters of it cancel
     * and the child is drawn unscaled. E.g. seam 2000 and offset 0.3 give a 0.7 scale centred on x
     * 1000.
     */
    private void drawAlphaSlideWideItem(final Canvas canvas, final int index, final long drawingTime,
            final boolean parity) {
        int count = index;
        if (count < 0 || count >= getItemCount())
            return;

        int center = getWidth();
        int mLeft = count * center;
        int tempK = getScrollX();
        int centerX = getMeasuredWidth() / 2;
        int centerPosX = tempK + centerX;
        if ((mLeft > (tempK + center)) || ((mLeft + center) < tempK))
            return;
        View child = getChildAt(count);
        float offset = getNormalizedOffset(centerPosX, child, index);
        mAlpha = 1 - Math.abs(offset);
        float mTranslateY = scaledScrollX - index * perItemAngle;

        if ((mTranslateY > 90) || (mTranslateY < -90)) {
            return;
        }

        float pivotX = mLeft < tempK ? center + mLeft : mLeft;
        float pivotY = (float) (getHeight() / 2);
        final Camera camera = this.camera;
        final Matrix matrix = this.mMatrix;
        if (skipTransform) {
            drawChild(canvas, child, drawingTime);
            skipTransform = false;
        } else {
            canvas.save();

            camera.save();

            // retrieve the composite transformation (is a affine matrix)
            camera.getMatrix(matrix);

            // release camera resource
            camera.restore();

            float currentZoom = 1 - Math.abs(offset);
            if (parity) {
                matrix.postScale(currentZoom, currentZoom);
            }

            if (parity) {
                matrix.preTranslate(-(pivotX / 2), -pivotY);
                matrix.postTranslate(pivotX / 2, pivotY);
            } else {
                matrix.preTranslate(-((5 * pivotX) / 4), -pivotY);
                matrix.postTranslate((pivotX * 5) / 4, pivotY);
            }
            canvas.concat(matrix);

            drawChild(canvas, child, drawingTime);
            canvas.restore();

        }
    }

    /**
     * Effect 13: the settled page through drawRotateSlideItem, then the revealed neighbour through
     * drawRotateSlideAltItem.
     */
    private void drawRotateSlidePair(Canvas canvas, int tempK, int count, int center, long drawingTime) {
        if (tempK > count * center) {
            drawRotateSlideItem(canvas, (count), drawingTime, true);
            drawRotateSlideAltItem(canvas, (count) + 1, drawingTime, false);
        } else {
            drawRotateSlideItem(canvas, (count), drawingTime, false);
            drawRotateSlideAltItem(canvas, (count) - 1, drawingTime, true);
        }
    }

    /**
     * Sets mAlpha to 1 - |offset| and turns the child about the y axis by the same 80°-per-page
     * angle as drawFadeItem, but about an x at 3/2 of the seam when parity is false and 2/3 of it
     * when true. E.g. seam 2000 puts the axis at 3000 or about 1333.
     */
    private void drawRotateSlideItem(final Canvas canvas, final int index, final long drawingTime, final boolean parity) {
        int count = index;
        if (count < 0 || count >= getItemCount())
            return;
        int center = getWidth();
        int mLeft = count * center;
        int tempK = getScrollX();
        int centerX = getMeasuredWidth() / 2;
        int centerPosX = tempK + centerX;
        if ((mLeft > (tempK + center)) || ((mLeft + center) < tempK))
            return;
        View child = getChildAt(count);
        float offset = getNormalizedOffset(centerPosX, child, index);
        mAlpha = 1 - Math.abs(offset);
        float rotateY = offset * 90;

        float mTranslateY = scaledScrollX - index * 80;

        if ((mTranslateY > 90) || (mTranslateY < -90)) {
            return;
        }

        float pivotX = mLeft < tempK ? center + mLeft : mLeft;
        float pivotY = (float) (getHeight() / 2);
        final Camera camera = this.camera;
        final Matrix matrix = this.mMatrix;
        if (skipTransform) {
            drawChild(canvas, child, drawingTime);
            skipTransform = false;
        } else {
            canvas.save();

            camera.save();
            camera.rotateY(mTranslateY);

            // retrieve the composite transformation (is a affine matrix)
            camera.getMatrix(matrix);

            // release camera resource
            camera.restore();

            if (!parity) {
                matrix.preTranslate(-((3 * pivotX) / 2), -pivotY);
                matrix.postTranslate((pivotX * 3) / 2, pivotY);
            } else {
                matrix.preTranslate(-((2 * pivotX) / 3), -pivotY);
                matrix.postTranslate((pivotX * 2) / 3, pivotY);
            }
            canvas.concat(matrix);
            drawChild(canvas, child, drawingTime);
            canvas.restore();

        }
    }

    /**
     * As drawRotateSlideItem, for the revealed neighbour, with the turning axis at 5/4 of the
     * seam's x without parity and 2/5 of it with parity.
     */
    private void drawRotateSlideAltItem(final Canvas canvas, final int index, final long drawingTime,
            final boolean parity) {
        int count = index;
        if (count < 0 || count >= getItemCount())
            return;
        int center = getWidth();
        int mLeft = count * center;
        int tempK = getScrollX();
        int centerX = getMeasuredWidth() / 2;
        int centerPosX = tempK + centerX;
        if ((mLeft > (tempK + center)) || ((mLeft + center) < tempK))
            return;
        View child = getChildAt(count);
        float offset = getNormalizedOffset(centerPosX, child, index);
        mAlpha = 1 - Math.abs(offset);
        float rotateY = offset * 90;

        float mTranslateY = scaledScrollX - index * 80;

        if ((mTranslateY > 90) || (mTranslateY < -90)) {
            return;
        }

        float pivotX = mLeft < tempK ? center + mLeft : mLeft;
        float pivotY = (float) (getHeight() / 2);
        final Camera camera = this.camera;
        final Matrix matrix = this.mMatrix;
        if (skipTransform) {
            drawChild(canvas, child, drawingTime);
            skipTransform = false;
        } else {
            canvas.save();

            camera.save();
            camera.rotateY(mTranslateY);

            // retrieve the composite transformation (is a affine matrix)
            camera.getMatrix(matrix);

            // release camera resource
            camera.restore();

            if (!parity) {
                matrix.preTranslate(-((5 * pivotX) / 4), -pivotY);
                matrix.postTranslate(((pivotX * 5) / 4), pivotY);
            } else {
                matrix.preTranslate(-((2 * pivotX) / 5), -pivotY);
                matrix.postTranslate(((pivotX * 2) / 5), pivotY);
            }
            canvas.concat(matrix);
            drawChild(canvas, child, drawingTime);
            canvas.restore();

        }
    }

    /**
     * Every scroll change, including scrollBy and the Scroller's steps, passes through here, so
     * scaledScrollX is refreshed with each move; an unchanged position is ignored and so triggers
     * no onScrollChanged.
     */
    @Override
    public void scrollTo(int x, int y) {
        if (getScrollX() != x || getScrollY() != y) {
            // The cast truncates, e.g. scroll 1301 at scale 0.08 gives 104.
            scaledScrollX = (int) (x * scrollScale);
            super.scrollTo(x, y);
        }
    }

    /**
     * Effect 5: the settled page through drawScaleItemAlt, then the revealed neighbour through
     * drawScaleItem.
     */
    public void drawAlphaSlidePair(Canvas canvas, int tempK, int count, int center, long drawingTime) {
        if (tempK > (count * center)) {
            drawScaleItemAlt(canvas, (count), drawingTime, false);
            drawScaleItem(canvas, (count) + 1, drawingTime, true);
        } else {
            drawScaleItemAlt(canvas, (count), drawingTime, true);
            drawScaleItem(canvas, (count) - 1, drawingTime, false);
        }
    }

    /**
     * The scale comes from the signed offset: 1 - offset × 2/3, from 1/3 at offset 1 to 5/3 at
     * offset -1, never 0. Without parity the child is scaled by it about the seam, with parity by
     * its inverse. E.g. offset 0.3 gives 0.8, or 1.25 with parity.
     */
    private void drawScaleItem(final Canvas canvas, final int index, final long drawingTime, final boolean parity) {
        int count = index;
        if (count < 0 || count >= getItemCount())
            return;

        int center = getWidth();
        int mLeft = count * center;
        int tempK = getScrollX();
        int centerX = getMeasuredWidth() / 2;
        int centerPosX = tempK + centerX;
        if ((mLeft > (tempK + center)) || ((mLeft + center) < tempK))
            return;
        View child = getChildAt(count);
        float scale = 1 - getNormalizedOffset(centerPosX, child, index) * 2 / 3;

        float mTranslateY = scaledScrollX - index * perItemAngle;

        if ((mTranslateY > 90) || (mTranslateY < -90)) {
            return;
        }

        float pivotX = mLeft < tempK ? center + mLeft : mLeft;
        float pivotY = (float) (getHeight() / 2);
        final Camera camera = this.camera;
        final Matrix matrix = this.mMatrix;
        if (skipTransform) {
            drawChild(canvas, child, drawingTime);
            skipTransform = false;
        } else {
            canvas.save();

            camera.save();

            camera.getMatrix(matrix);

            camera.restore();

            if (!parity) {
                matrix.preScale(scale, scale);
            } else {
                matrix.postScale(1 / scale, 1 / scale);
            }
            matrix.preTranslate(-pivotX, -pivotY);
            matrix.postTranslate(pivotX, pivotY);

            canvas.concat(matrix);
            drawChild(canvas, child, drawingTime);
            canvas.restore();

        }
    }

    /**
     * Same scaling rule as drawScaleItem, applied to the settled page in effect 5.
     */
    private void drawScaleItemAlt(final Canvas canvas, final int index, final long drawingTime, final boolean parity) {
        int count = index;
        if (count < 0 || count >= getItemCount())
            return;

        int center = getWidth();
        int mLeft = count * center;
        int tempK = getScrollX();
        int centerX = getMeasuredWidth() / 2;
        int centerPosX = tempK + centerX;
        if ((mLeft > (tempK + center)) || ((mLeft + center) < tempK))
            return;
        View child = getChildAt(count);
        float scale = 1 - getNormalizedOffset(centerPosX, child, index) * 2 / 3;

        float mTranslateY = scaledScrollX - index * perItemAngle;

        if ((mTranslateY > 90) || (mTranslateY < -90)) {
            return;
        }

        float pivotX = mLeft < tempK ? center + mLeft : mLeft;
        float pivotY = (float) (getHeight() / 2);
        final Camera camera = this.camera;
        final Matrix matrix = this.mMatrix;
        if (skipTransform) {
            drawChild(canvas, child, drawingTime);
            skipTransform = false;
        } else {
            canvas.save();

            camera.save();

            camera.getMatrix(matrix);

            camera.restore();

            if (!parity) {
                matrix.preScale(scale, scale);
            } else {

                matrix.postScale(1 / scale, 1 / scale);
            }
            matrix.preTranslate(-pivotX, -pivotY);
            matrix.postTranslate(pivotX, pivotY);
            canvas.concat(matrix);
            drawChild(canvas, child, drawingTime);
            canvas.restore();

        }
    }

    /**
     * Extra gap added to every child width in the offset maths; 0 by default, and onLayout
     * replaces it only while it is negative, with half the space left beside child 0.
     */
    public int startOffset;

    /**
     * Returns (center - child centre) / (scaled child width + startOffset), clamped to ±1, where
     * the child centre is half the view width plus how far the child's row offset lies from its
     * own centred left. With full-width children, no padding, spacingScale 1 and startOffset 0
     * this is (scrollX - index × width) / width when center is scrollX + width / 2.
     */
    public float getNormalizedOffset(int center, View view, int index) {
        int offset = getMeasuredWidth() / 2 + (getChildOffset(index) - getChildLeft(index));
        int spacing = getScaledWidth(view);
        spacing += startOffset;
        float offsetsm = (center - offset) / (spacing * 1.0f);

        return Math.max(Math.min(offsetsm, 1.0f), -1.0f);
    }

    View getChildView(int aniIndex) {
        return getChildAt(aniIndex);
    }

    /**
     * Measured width of the child, floored at 0.
     */
    protected int getChildWidth(int aniIndex) {
        final int mWidth = getChildView(aniIndex).getMeasuredWidth();
        return mWidth < 0 ? 0 : mWidth;
    }

    /**
     * Left edge at which a child of this width would sit if centred between the paddings: a 1000
     * px flow with 20 px padding each side and a 900 px child gives (1000 - 40 - 900) / 2 + 20 =
     * 50.
     */
    protected int getChildLeft(int aniIndex) {
        int left = 0;
        final int padLeft = getPaddingLeft();
        final int padRight = getPaddingRight();
        final int mLeft = padLeft + padRight;
        left = ((getMeasuredWidth() - mLeft - getChildWidth(aniIndex)) / 2) + padLeft;
        return left;
    }

    /**
     * Position of child aniIndex along a row that starts at child 0's centred left and advances by
     * each earlier child's scaled width plus startOffset; 0 when there are no children. E.g. three
     * 1000 px children with startOffset 0 give 2000 for index 2. It walks all earlier children on
     * each call.
     */
    protected int getChildOffset(int aniIndex) {
        int offset = 0;
        if (getChildCount() != 0) {
            offset = getChildLeft(0);
            for (int index = 0; index < aniIndex; index++) {
                offset += getScaledWidth((getChildView(index))) + startOffset;
            }
        }
        return offset;
    }

    /**
     * Measured width of the child scaled by the spacing scale.
     * 
     * @param childView
     * @return width
     */
    public int getScaledWidth(View childView) {
        final int mWidth = childView.getMeasuredWidth();

        final float scaledWidth = (mWidth < 0 ? 0 : mWidth) * spacingScale;
        // Adding 0.5 before the cast rounds to nearest: 999 px at scale 0.5 gives 499.5 + 0.5, so
        // 500.
        return (int) (scaledWidth + 0.5f);
    }

    /**
     * Used from the next draw on; ids outside 1 to 15 make dispatchDraw draw no children.
     */
    public void setEffect(int effect) {
        transitionEffect = effect;
    }

    private void prepareTouch() {

    }

    /**
     * Always true, which makes every down start in TOUCH_STATE_REST and lets scrollToPage start
     * its animation.
     */
    public boolean canScroll() {

        return true;
    }

    /**
     * When the width changes, a zero-duration scroll to currentPage × new width keeps the same
     * page in view, and the next computeScroll applies it. E.g. page 1 going from 1000 to 1600
     * wide lands at scroll 1600.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) {

            scroller.startScroll(0, 0, currentPage * w, 0, 0);
        }
    }

    /**
     * One-shot: it unregisters itself before calling setSelection, whose layout request would
     * otherwise fire it again on the next global layout.
     */
    ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            getViewTreeObserver().removeGlobalOnLayoutListener(globalLayoutListener);
            setSelection(currentPosition);
        }
    };

    private boolean widthChanged = false;
}
