/*
 * A ViewPager that advances pages on a timer. scheduleNextScroll queues message 0 on an
 * AutoScrollHandler created in init(), and scrollToNextPage moves one page in the set direction,
 * wrapping at the ends when cycle is on. Touch handling pauses the timer on press and restarts it
 * on release. Border mode decides, at the first or last page, whether the parent may intercept the
 * drag.
 */
package com.velrodex.nextsms.views;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class AutoScrollViewPager extends ViewPager {
  long interval = 1500;
  /**
   * 0 moves backward; any other value moves forward.
   */
  private int direction = 1;
  private boolean cycle = true;
  private boolean stopScrollWhenTouch = true;
  /**
   * 1 jumps to the mirrored page at an edge, 2 lets the parent take edge drags, and other values
   * do neither.
   */
  private int slideBorderMode = 0;
  private boolean borderAnimation = true;
  private double autoScrollDurationFactor = 1.0;
  private double swipeScrollDurationFactor = 1.0;
  private boolean running = false;
  private boolean pausedByTouch = false;
  private float touchX = 0, downX = 0;
  private Handler handler;

  public AutoScrollViewPager(Context context) {
    super(context);
    init();
  }

  public AutoScrollViewPager(Context context,
      AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  private void init() {
    handler = new AutoScrollHandler(this);
  }

  
  public void startAutoScroll() {
    running = true;
    scheduleNextScroll(interval);
  }

 
  public void startAutoScrollWithInterval(int interval) {
    running = true;
    setInterval(interval);
    // Uses the int argument directly as the first delay.
    scheduleNextScroll(interval);
  }

  public void stopAutoScroll() {
    running = false;
    handler.removeMessages(0);
  }

  public void setSwipeScrollDurationFactor(double scrollFactor) {
    swipeScrollDurationFactor = scrollFactor;
  }

  public void setAutoScrollDurationFactor(double scrollFactor) {
    autoScrollDurationFactor = scrollFactor;
  }

  final void scheduleNextScroll(long delay) {
    // Clearing first keeps at most one pending scroll message.
    handler.removeMessages(0);
    handler.sendEmptyMessageDelayed(0, delay);
  }

  public void scrollToNextPage() {
    PagerAdapter adapter = getAdapter();
    int currentItem = getCurrentItem();
    int totalCount;
    // totalCount is assigned inside the condition; with no adapter or fewer than two pages nothing
    // moves.
    if (adapter == null || (totalCount = adapter.getCount()) <= 1) {
      return;
    }

    // With 3 pages, current 2 and a forward direction, nextItem is 3, equal to the count, so cycle
    // wraps to page 0.
    int nextItem = (direction == 0) ? currentItem - 1 : currentItem + 1;
    if (nextItem < 0) {
      if (cycle) {
        setCurrentItem(totalCount - 1, borderAnimation);
      }
    } else if (nextItem == totalCount) {
      if (cycle) {
        setCurrentItem(0, borderAnimation);
      }
    } else {
      setCurrentItem(nextItem, true);
    }
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    int action = android.support.v4.view.MotionEventCompat.getActionMasked(ev);
    if (stopScrollWhenTouch) {
      // Pauses only a running timer, and records that the pause came from touch so the release
      // restarts it.
      if (action == MotionEvent.ACTION_DOWN && running) {
        pausedByTouch = true;
        stopAutoScroll();
      } else if (ev.getAction() == MotionEvent.ACTION_UP && pausedByTouch) {
        startAutoScroll();
      }
    }

    // Border mode 2 hands the touch to the parent, mode 1 cycles to the other end
    if (this.slideBorderMode == 2 ||
        this.slideBorderMode == 1) {
      touchX = ev.getX();
      if (ev.getAction() == MotionEvent.ACTION_DOWN) {
        downX = touchX;
      }
      int currentItem = getCurrentItem();
      PagerAdapter adapter = getAdapter();
      int count = adapter == null ? 0 : adapter.getCount();
      // Edge drag means being at the first page with the finger at or right of where it went down,
      // or at the last page with the finger at or left of it.
      if ((currentItem == 0 && downX <= touchX) || (currentItem == count - 1 && downX >= touchX)) {
        if (this.slideBorderMode == 2) {
          getParent().requestDisallowInterceptTouchEvent(false);
        } else {

          if (count > 1) {
            // Jumps to the mirrored index: with 5 pages, 0 goes to 4 and 4 goes to 0.
            setCurrentItem(count - currentItem - 1, borderAnimation);
          }
          getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(ev);
      }
    }

    // Away from the edges the parent is kept from intercepting, so the pager owns the drag.
    getParent().requestDisallowInterceptTouchEvent(true);
    return super.dispatchTouchEvent(ev);
  }

  public void setInterval(long interval) {
    this.interval = interval;
  }

  public void setDirection(int direction) {
    this.direction = direction;
  }

  public void setCycle(boolean cycle) {
    this.cycle = cycle;
  }

  public void setStopScrollWhenTouch(boolean stopScrollWhenTouch) {
    this.stopScrollWhenTouch = stopScrollWhenTouch;
  }

  public void setSlideBorderMode(int slideBorderMode) {
    this.slideBorderMode = slideBorderMode;
  }

  public void setBorderAnimation(boolean animation) {
    this.borderAnimation = animation;
  }

}
