/*
 * A PagerSlidingTabStrip that applies skin settings as soon as it is built: text size, text and
 * selected colors, tab background, underline and indicator color, no divider, and the strip
 * background. The one- and two-argument constructors chain to the three-argument one, which
 * already runs init, and then run init again. As a result, init runs three times from the
 * one-argument constructor and twice from the two-argument one. setTabTextDrawable adds a trailing
 * drawable to one tab after construction.
 */
package com.velrodex.nextsms.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderUtils;

public class HcPagerSlidingTabStrip extends PagerSlidingTabStrip {

	public HcPagerSlidingTabStrip(Context context) {
		this(context, null);
		init();
	}

	public HcPagerSlidingTabStrip(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		init();
	}

	public HcPagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void applyTextColor() {
		setTextColor(SenderUtils.getSkinColor(R.string.col_tab_text));
	}

	private void applyTabSelectColor() {
		setTabSelectColor(SenderUtils.getSkinColor(R.string.col_tab_text_selected));
	}

	private void applyTabBackground() {
		setTabBackgroundSkinKey(R.string.dr_tab_bg);
	}

	private void applyUnderlineColor() {
		setUnderlineColorResource(R.string.col_sliding_color);
	}

	private void applyIndicatorColor() {
		setIndicatorColorResource(R.string.col_sliding_color);
	}

	private void disableDivider() {
		super.setDividerEnable(false);
	}

	private void applyBackground() {
		setBackgroundDrawable(SenderUtils.getSkinDrawable(R.string.dr_bar_bg2_normal));
	}

	private void applyTextSize() {
		// The size is 14.6 dp converted by SenderUtils.dpToPx.
		setTextSize(SenderUtils.dpToPx(14.6f));
	}

	public void setTabTextDrawable(int pos, Drawable drawable) {
		View titleview = getTabView(pos);
		// Only TextView tabs get the drawable, placed at the right of the text; other views and a
		// null lookup are skipped.
		if (titleview instanceof TextView) {
			((TextView) titleview).setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
		}
	}

	public void init() {
		applyTextSize();
		applyTextColor();
		applyTabSelectColor();
		applyTabBackground();
		applyUnderlineColor();
		applyIndicatorColor();
		disableDivider();
		applyBackground();

	}

}
