package com.velrodex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** The page dots of a SuperTabScrollView that also tell a listener which page is shown. */
public class CirclePageIndicator extends StabCircleFlowIndicator {
	private OnFlowSwitchListener pageChangeListener;

	public CirclePageIndicator(Context context) {
		super(context);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnPageChangeListener(OnFlowSwitchListener listener) {
		pageChangeListener = listener;
	}

	@Override
	public void onSwitched(View view, int position) {
		super.onSwitched(view, position);
		if (pageChangeListener != null) {
			pageChangeListener.onSwitched(view, position);
		}
	}
}
