/*
 * A horizontal pager that places its children side by side, each as wide as the view, and lets the
 * user drag or fling between them one page at a time. Both touch callbacks follow the finger
 * within the content bounds; on release they choose a page from the fling velocity or the nearest
 * position. snapToScreen starts a Scroller animation, computeScroll drives it, and when it ends
 * currentScreen is settled and selectedIndex steps by one, notifying the flow indicator and switch
 * listener. setSelection jumps straight to a page, cancelling any pending snap.
 */
package com.velrodex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Scroller;

import com.velrodex.sender.SenderUtils;

import java.lang.reflect.Method;

public class SuperTabScrollView extends ViewGroup implements
        ViewTreeObserver.OnGlobalLayoutListener {

	/**
	 * Child count recorded at the last onMeasure; getCount prefers it over getChildCount while it
	 * is positive.
	 */
	protected int measuredChildCount = 0;

	protected Scroller scroller;
	private static Method computeVelocityMethod;
	private static Method maxFlingVelocityMethod;

	private float lastTouchX;
	private int touchSlop;
	private int maxVelocity;

	/**
	 * 0 means idle and 1 means dragging; isDragging reports state 1.
	 */
	private int touchState = 0;

	private VelocityTracker velocityTracker;
	private MotionVelocityTracker velocityHelper;

	/**
	 * Page the scroll offset rests on, set directly by scrollToScreen or settled by computeScroll
	 * after a snap animation.
	 */
	int currentScreen;
	/**
	 * Requested page minus current page, stored by snapToScreen and consumed only by its sign when
	 * the animation ends.
	 */
	private int pendingOffset;
	/**
	 * -1 means no snap animation is waiting to be settled in computeScroll.
	 */
	private int targetScreen = -1;
	protected boolean firstLayout = true;

	private int lastTarget = -1;

	private OnViewSwitchListener switchListener;
	private StabCircleFlowIndicator flowIndicator;

    private boolean tabNotScroll = false;

	private int selectedIndex;

	@Override
	public void onGlobalLayout() {
		// The listener is removed first so the selection is applied once, because setSelection
		// requests another layout.
		getViewTreeObserver().removeGlobalOnLayoutListener(this);
		setSelection(currentScreen);
	}

	/**
	 * Defers setSelection to the next global layout, when getWidth is known and scroll offsets can
	 * be computed.
	 */
	public void setStaticScreen(int index) {
		currentScreen = index;
		getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	/**
	 * The lookup is cached on success; on failure it returns null and the cache stays empty, so
	 * the next call tries again.
	 */
	private static Method getMaxFlingVelocityMethod() {
		Method method = null;
		if (maxFlingVelocityMethod != null) {
			return maxFlingVelocityMethod;
		}
		try {
			method = ViewConfiguration.class
					.getMethod("getScaledMaximumFlingVelocity");
			maxFlingVelocityMethod = method;
		} catch (Exception e) {
		}
		return method;
	}

	private static Method getComputeVelocityMethod() {
		Method method = null;
		if (computeVelocityMethod != null) {
			return computeVelocityMethod;
		}
		try {
			method = VelocityTracker.class.getDeclaredMethod(
					"computeCurrentVelocity", new Class[] { int.class,
							float.class });
			computeVelocityMethod = method;
		} catch (Exception e) {
		}
		return method;
	}

	public SuperTabScrollView(Context context) {
		super(context);
		init();
	}

	public SuperTabScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		scroller = new Scroller(getContext());
		ViewConfiguration conf = ViewConfiguration.get(getContext());
		touchSlop = conf.getScaledTouchSlop();
		// A fixed 4000 is used on legacy SDKs and whenever the reflective read fails, including a
		// null method, whose invoke throws inside the try.
		if (SenderUtils.isLegacySdk()) {
			maxVelocity = 4000;
		} else {
			Method m = getMaxFlingVelocityMethod();
			try {

				maxVelocity = Integer.valueOf(m.invoke(conf).toString());
			} catch (Exception e) {
				maxVelocity = 4000;
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, final int heightMeasureSpec) {
		// Children are measured twice: first with their own LayoutParams height to find the
		// tallest, then with exactly that height so every page is equally tall. The width spec is
		// passed unchanged, so a 480 px view gives 480 px pages.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int MeasuredWidth = MeasureSpec.getSize(widthMeasureSpec);
		final int WithMode = MeasureSpec.getMode(widthMeasureSpec);
		final int count = getChildCount();
		measuredChildCount = count;
		int MeasuredHeight = 0;
		for (int i = 0; i < count; ++i) {
			View child = getChildAt(i);
			child.measure(widthMeasureSpec, getChildMeasureSpec(heightMeasureSpec,
					0, child.getLayoutParams().height));
			MeasuredHeight = Math.max(MeasuredHeight, child.getMeasuredHeight());
		}
		setMeasuredDimension(MeasuredWidth,
				resolveSize(MeasuredHeight, heightMeasureSpec));
		for (int i = 0; i < count; ++i) {
			View child = getChildAt(i);
			child.measure(widthMeasureSpec,
					MeasureSpec.makeMeasureSpec(MeasuredHeight,
							MeasureSpec.EXACTLY));
		}
		// On the first measure the scroller jumps with zero duration to currentScreen times the
		// width, for example screen 2 at 480 px gives x 960; computeScroll applies it.
		if (firstLayout) {
			scroller.startScroll(0, 0, MeasuredWidth * currentScreen, 0, 0);
			firstLayout = false;
		}

	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Children are placed left to right from x 0; GONE children take no horizontal space.
		int childLeft = 0;
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				final int childWidth = child.getMeasuredWidth();
				child.layout(childLeft, 0, childLeft + childWidth,
						child.getMeasuredHeight());
				childLeft += childWidth;
			}
		}
	}
	


	public void setTabNotScroll(boolean tabNotScroll) {
		this.tabNotScroll = tabNotScroll;
	}

	public boolean isDragging() {
		return touchState == 1;
	}

	/**
	 * Mirrors onTouchEvent and returns true once a move passes touchSlop, so the drag is taken
	 * from the children.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean ret = false;
		if (getChildCount() == 0 || tabNotScroll) {
			return ret;
		}
		if (SenderUtils.isLegacySdk()) {
			if (velocityHelper == null) {
				velocityHelper = MotionVelocityTracker.obtain();
			}
			velocityHelper.addMovement(ev);
		} else {
			if (velocityTracker == null) {
				velocityTracker = VelocityTracker.obtain();
			}
			velocityTracker.addMovement(ev);
		}

		final int action = ev.getAction();
		final float x = ev.getX();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			lastTouchX = x;
			// A down while a snap is still animating counts as a drag at once, so the user can
			// catch a page mid-snap.
			touchState = scroller.isFinished() ? 0 : 1;
			break;
		case MotionEvent.ACTION_MOVE:
			// A positive deltaX means the finger moved left. Leftward scrolling is capped at
			// scrollX so the offset never drops below 0; rightward scrolling is capped at the last
			// child's right edge. With right 1440, width 480 and scrollX 900, 60 px remain, so a
			// delta of 100 scrolls 60.
			int deltaX = (int) (lastTouchX - x);
			if (Math.abs(deltaX) > touchSlop) {
				touchState = 1;
			}
			if (touchState == 1) {
				lastTouchX = x;
				int scrollX = getScrollX();
				if (deltaX < 0) {
					if (scrollX > 0) {
						scrollBy(Math.max(-scrollX, deltaX), 0);
					}
				} else if (deltaX > 0) {
					final int availableToScroll = getChildAt(getChildCount() - 1).getRight()
							- scrollX - getWidth();
					if (availableToScroll > 0) {
						scrollBy(Math.min(availableToScroll, deltaX), 0);
					}
				}
				ret = true;
			}
			break;

		case MotionEvent.ACTION_UP:
			if (touchState == 1) {
				int velocityX;
				if (SenderUtils.isLegacySdk()) {
					MotionVelocityTracker velocityTracker = velocityHelper;
					velocityTracker.computeCurrentVelocity(1000, maxVelocity);
					velocityX = (int) velocityTracker.getXVelocity();
				} else {
					VelocityTracker velocityTracker = this.velocityTracker;
					Method method = getComputeVelocityMethod();
					try {
						method.invoke(velocityTracker, 1000, maxVelocity);
					} catch (Exception e) {
						e.printStackTrace();
					}
					velocityX = (int) velocityTracker.getXVelocity();
				}

				// Velocity is in px per second because the units argument is 1000. Above 1000
				// toward the right it goes to the previous page, below -1000 to the next page, if
				// that page exists; otherwise it snaps to the nearest page.
				if (velocityX > 1000 && currentScreen > 0) {
					snapToScreen(currentScreen - 1);
				} else if (velocityX < -1000
						&& currentScreen < getChildCount() - 1) {
					snapToScreen(currentScreen + 1);
				} else {
					snapToNearestScreen();
				}

				// The tracker is recycled after each release, so the next gesture obtains a fresh
				// one.
				if (SenderUtils.isLegacySdk()) {
					if (velocityHelper != null) {
						velocityHelper.recycle();
						velocityHelper = null;
					}
				} else {
					if (velocityTracker != null) {
						velocityTracker.recycle();
						velocityTracker = null;
					}
				}
			}

			// No break follows, so execution continues into the cancel case, which resets the
			// state again.
			touchState = 0;

		case MotionEvent.ACTION_CANCEL:
			touchState = 0;
			break;
		}

		return ret;
	}

	@Override
	public boolean onTouchEvent(final MotionEvent ev) {
		
		boolean ret = true;
		if (getChildCount() == 0 || tabNotScroll) {
			return false;
		}

		if (SenderUtils.isLegacySdk()) {
			if (velocityHelper == null) {
				velocityHelper = MotionVelocityTracker.obtain();
			}
			velocityHelper.addMovement(ev);
		} else {
			if (velocityTracker == null) {
				velocityTracker = VelocityTracker.obtain();
			}
			velocityTracker.addMovement(ev);
		}

		final int action = ev.getAction();
		final float x = ev.getX();

		switch (action) {
		case MotionEvent.ACTION_DOWN:

			lastTouchX = x;
			touchState = scroller.isFinished() ? 0 : 1;

			break;

		case MotionEvent.ACTION_MOVE:
			int deltaX = (int) (lastTouchX - x);
			if (Math.abs(deltaX) > touchSlop) {
				touchState = 1;
			}
			if (touchState == 1) {
				lastTouchX = x;
				int scrollX = getScrollX();
				if (deltaX < 0) {
					if (scrollX > 0) {
						scrollBy(Math.max(-scrollX, deltaX), 0);
					}
				} else if (deltaX > 0) {
					final int availableToScroll = getChildAt(getChildCount() - 1).getRight()
							- scrollX - getWidth();
					if (availableToScroll > 0) {
						scrollBy(Math.min(availableToScroll, deltaX), 0);
					}
				}
				return true;
			}
			break;

		case MotionEvent.ACTION_UP:
			if (touchState == 1) {
				int velocityX;
				if (SenderUtils.isLegacySdk()) {
					MotionVelocityTracker velocityTracker = velocityHelper;
					velocityTracker.computeCurrentVelocity(1000, maxVelocity);
					velocityX = (int) velocityTracker.getXVelocity();
				} else {
					VelocityTracker velocityTracker = this.velocityTracker;
					Method m = SuperTabScrollView.getComputeVelocityMethod();
					try {
						m.invoke(velocityTracker, 1000, maxVelocity);
					} catch (Exception e) {
						e.printStackTrace();
					}

					velocityX = (int) velocityTracker.getXVelocity();
				}

				if (velocityX > 1000 && currentScreen > 0) {
					snapToScreen(currentScreen - 1);
				} else if (velocityX < -1000
						&& currentScreen < getChildCount() - 1) {
					snapToScreen(currentScreen + 1);
				} else {
					snapToNearestScreen();
				}

				if (SenderUtils.isLegacySdk()) {
					if (velocityHelper != null) {
						velocityHelper.recycle();
						velocityHelper = null;
					}
				} else {
					if (velocityTracker != null) {
						velocityTracker.recycle();
						velocityTracker = null;
					}
				}
			}

			touchState = 0;

			break;

		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture snaps to the nearest page so no page is left partly shown.
			snapToNearestScreen();
			touchState = 0;
			break;
		}

		return ret;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);

	}

	private void snapToNearestScreen() {
		int screenWidth = getWidth();
		// Adding half a width rounds to the closest page: width 480 and scrollX 700 give (700 +
		// 240) / 480 = 1.
		int whichScreen = (getScrollX() + (screenWidth / 2)) / screenWidth;
		snapToScreen(whichScreen);

	}

	private void snapToScreen(int whichScreen) {

		// The offset is recorded even when a running animation causes the request to return
		// without starting a new scroll.
		pendingOffset = whichScreen - currentScreen;

		if (!scroller.isFinished()) {
			return;
		}

		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		targetScreen = whichScreen;
		// Duration is twice the distance in milliseconds, so a 300 px snap takes 600 ms.
		int delta = whichScreen * getWidth() - getScrollX();
		scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
		invalidate();
	}

	@Override
	public void computeScroll() {
		// While the animation runs each frame scrolls to the scroller's position and posts a
		// redraw. Once it finishes with a snap pending, currentScreen is clamped and settled
		// before the selection moves.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		} else if (targetScreen != -1) {
			currentScreen = Math.max(0,
					Math.min(targetScreen, getChildCount() - 1));
			targetScreen = -1;
			moveSelectionBy(pendingOffset);
		}
	}

	/**
	 * Starts a zero-duration scroll from the scroller's current X to the clamped page. When the
	 * distance is 0 no scroll happens, so onScrollChanged is called directly. The animation flag
	 * chooses invalidate over postInvalidate.
	 */
	private void scrollToScreen(int whichScreen, boolean animation) {
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		currentScreen = whichScreen;
		int delta = currentScreen * getWidth() - scroller.getCurrX();
		scroller.startScroll(scroller.getCurrX(), scroller.getCurrY(), delta, 0, 0);
		if (delta == 0) {
			onScrollChanged(scroller.getCurrX() + delta, scroller.getCurrY(),
					scroller.getCurrX() + delta, scroller.getCurrY());
		}
		if (animation) {
			invalidate();
		} else {
			postInvalidate();
		}
	}

	public void setOnViewSwitchListener(OnViewSwitchListener listener) {
		switchListener = listener;
	}

	public void setFlowIndicator(StabCircleFlowIndicator flowIndicator) {
		this.flowIndicator = flowIndicator;
		if (this.flowIndicator != null) {
			this.flowIndicator.setViewFlow(this);
		}
	}

	public int getCurrentScreen() {
		return currentScreen;
	}

	/**
	 * Clearing targetScreen and force-finishing the scroller keep computeScroll from later
	 * applying a stale pendingOffset. The position is clamped against getCount, and listeners
	 * receive the child view.
	 */
	public void setSelection(int position) {
		targetScreen = -1;
		scroller.forceFinished(true);
		selectedIndex = Math.min(Math.max(position, 0), getCount() - 1);

		requestLayout();
		scrollToScreen(selectedIndex, false);

		View view = getChildAt(selectedIndex);
		if (flowIndicator != null) {
			flowIndicator.onSwitched(view, selectedIndex);
		}

		if (switchListener != null) {
			switchListener.onSwitched(view, selectedIndex);
		}
	}

	/**
	 * Falls back to the live child count before the first measure.
	 */
	private int getCount() {
		return measuredChildCount > 0 ? measuredChildCount : getChildCount();
	}

	/**
	 * Moves exactly one step in the sign of off, whatever its size, so an offset of 2 still
	 * advances one page; listeners get a null view.
	 */
	private void moveSelectionBy(int off) {
		if (off != 0) {
			if (off > 0) {
				selectedIndex++;
			} else {
				selectedIndex--;
			}

			requestLayout();
			scrollToScreen(selectedIndex, true);

			if (flowIndicator != null) {
				flowIndicator.onSwitched(null, selectedIndex);
			}

			if (switchListener != null) {
				switchListener.onSwitched(null, selectedIndex);
			}
		}
	}

}
