/*
 * A ScrollView that reports, through a PanelSlideListener, where its content stands after touches,
 * and reports raw scroll offsets through a PositionListener. prepareChildView must be called once
 * the first child exists. It records that child, and only then does init install the touch
 * listener and build the handler. The touch listener posts delayed messages instead of acting at
 * once: ACTION_MOVE queues 2 after 50 ms, ACTION_UP queues 1 and 3 after 20 ms. The handler maps
 * each message to a listener call.
 */
package com.velrodex.nextsms.views;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class HcGalleryOnlineLazyScrollView extends ScrollView {
	View view;
	/**
	 * Built only by init, so it stays null until prepareChildView finds a child.
	 */
	Handler handler;
	PanelSlideListener lazyLoadListener;
	private PositionListener scrollChangeListener;

	public HcGalleryOnlineLazyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public HcGalleryOnlineLazyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HcGalleryOnlineLazyScrollView(Context context) {
		super(context);
	}

	private void init() {
		this.setOnTouchListener(touchListener);
		handler = new Handler() {

			private HcGalleryOnlineLazyScrollView owner = HcGalleryOnlineLazyScrollView.this;

			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					// Example: a child measuring 2000 in an 800-high view with scrollY 1200 gives
					// 2000 <= 2000, so onSlideStart runs. scrollY 0 with a taller child calls
					// onSlideEnd, and anything between calls onTrackStart. A child no taller than
					// the view always takes the first branch.
					if (owner.view.getMeasuredHeight() <= owner.getScrollY() + owner.getHeight()) {

						if (owner.lazyLoadListener != null) {
							owner.lazyLoadListener.onSlideStart();
						}
					} else if (owner.getScrollY() == 0) {
						if (owner.lazyLoadListener != null) {
							owner.lazyLoadListener.onSlideEnd();
						}
					} else {
						if (owner.lazyLoadListener != null) {
							owner.lazyLoadListener.onTrackStart();
						}
					}
					break;
				case 2:
					if (lazyLoadListener != null) {
						lazyLoadListener.onTrackEnd();
					}
					break;
				case 3:
					if (lazyLoadListener != null) {
						lazyLoadListener.onFlingEnd();
					}
					break;
				}
			}
		};

	}

	@Override
	public void fling(int velocityY) {
		super.fling(velocityY);
	}

	public void prepareChildView() {
		this.view = getChildAt(0);
		if (view != null) {
			init();
		}
	}

	public void setOnScrollListener(PanelSlideListener lazyLoadListener) {
		this.lazyLoadListener = lazyLoadListener;
	}

	/**
	 * Posts only when a child and a listener are both present, so the handler created alongside
	 * the child is never used before it exists.
	 */
	OnTouchListener touchListener = new OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				if (view != null && lazyLoadListener != null) {
					handler.sendMessageDelayed(handler.obtainMessage(2), 50);
				}
				break;
			case MotionEvent.ACTION_UP:
				if (view != null && lazyLoadListener != null) {
					handler.sendMessageDelayed(handler.obtainMessage(1), 20);
					handler.sendMessageDelayed(handler.obtainMessage(3), 20);
				}
				break;
			}
			// Returning false lets the ScrollView still handle the event, so scrolling works while
			// messages are queued.
			return false;
		}
	};

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// Runs on every offset change, not just after touches, so flings and programmatic scrolls
		// are reported too.
		if (scrollChangeListener != null) {
			scrollChangeListener.onPositionChanged(l, t, oldl, oldt);
		}
		super.onScrollChanged(l, t, oldl, oldt);

	}

	public void setOnScrollChange(PositionListener listener) {
		this.scrollChangeListener = listener;
	}

}
