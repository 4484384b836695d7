package com.velrodex.nextsms.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrodex.sender.SenderUtils;

/**
 * A row that leads somewhere (its intent or click listener): an optional skin icon on the left
 * and an arrow on the right.
 */
public class IndicatorPreference extends Preference {
	private boolean showIndicator = true;
	private int indicatorResId;
	private int indicatorStyle;

	public IndicatorPreference(Context context) {
		this(context, null);
	}

	public IndicatorPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setShowIndicator(boolean show) {
		showIndicator = show;
		notifyChanged();
	}

	/**
	 * resId is a string resource naming the skin drawable of the icon.
	 */
	public void setIndicatorResource(int resId) {
		indicatorResId = resId;
		notifyChanged();
	}

	/**
	 * The title's text size in sp; 0 keeps the default size.
	 */
	public void setIndicatorStyle(int style) {
		indicatorStyle = style;
		notifyChanged();
	}

	@Override
	protected View onCreateView(ViewGroup parent) {
		View view = super.onCreateView(parent);
		FrameLayout widgetFrame = (FrameLayout) view.findViewById(android.R.id.widget_frame);
		if (widgetFrame.getChildCount() == 0) {
			TextView arrow = new TextView(getContext());
			arrow.setId(android.R.id.text2);
			arrow.setText("\u203A");
			arrow.setTextSize(24);
			widgetFrame.addView(arrow);
		}
		return view;
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		View widgetFrame = view.findViewById(android.R.id.widget_frame);
		widgetFrame.setVisibility(showIndicator ? View.VISIBLE : View.GONE);
		ImageView icon = (ImageView) view.findViewById(android.R.id.icon);
		if (indicatorResId != 0) {
			icon.setImageDrawable(SenderUtils.getThemeDrawable(indicatorResId));
			icon.setVisibility(View.VISIBLE);
		}
		if (indicatorStyle > 0) {
			((TextView) view.findViewById(android.R.id.title)).setTextSize(indicatorStyle);
		}
	}
}
