/*
 * Makes a LinearLayout checkable by merging its checked flag into the drawable state as
 * state_checked, so a state-dependent background or the optional check-mark drawable changes with
 * it. onDraw draws the check mark at the right edge inside the right padding, centred vertically,
 * and drawableStateChanged passes every state change on to it.
 */
package com.velrodex.nextsms.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewDebug;
import android.widget.Checkable;
import android.widget.LinearLayout;

public class HcCheckedLinearlayout extends LinearLayout implements Checkable {

	public HcCheckedLinearlayout(Context context) {
		this(context, null);
	}

	public HcCheckedLinearlayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private boolean checked;

	public void toggle() {
		setChecked(!checked);
	}

	@ViewDebug.ExportedProperty
	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		// The drawable state is rebuilt only when the value really changes; refreshDrawableState
		// leads to onCreateDrawableState and drawableStateChanged.
		if (this.checked != checked) {
			this.checked = checked;
			refreshDrawableState();
		}
	}

	private int checkMarkResId;

	private Drawable checkMarkDrawable;
	private int checkMarkWidth;
	private boolean checkMarkChanged;

	private static final int[] checkedStateSet = { android.R.attr.state_checked };

	public void setCheckMarkDrawable(int resid) {
		// Resource 0 always clears the check mark; a non-zero id equal to the current one is
		// ignored.
		if (resid == 0 || resid != checkMarkResId) {
			checkMarkResId = resid;
			setCheckMarkDrawable(checkMarkResId != 0 ? getResources()
					.getDrawable(checkMarkResId) : null);
		}
	}

	public void setCheckMarkDrawable(Drawable d) {
		// The old drawable is detached so it no longer invalidates or schedules on this view.
		if (checkMarkDrawable != null) {
			checkMarkDrawable.setCallback(null);
			unscheduleDrawable(checkMarkDrawable);
		}

		checkMarkChanged = d != checkMarkDrawable;

		if (d != null) {
			d.setCallback(this);
			d.setVisible(getVisibility() == VISIBLE, false);
			// The state is set to checked before the intrinsic size is read, so a state-list
			// drawable is measured in its checked form; it is then set back to the view's real
			// state.
			d.setState(checkedStateSet);
			// The row is made at least as tall as the check mark.
			setMinimumHeight(d.getIntrinsicHeight());
			checkMarkWidth = d.getIntrinsicWidth();
			d.setState(getDrawableState());
		} else {
			checkMarkWidth = 0;
		}

		checkMarkDrawable = d;

		requestLayout();
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		Drawable checkMark = checkMarkDrawable;
		if (checkMark != null) {
			int height = checkMark.getIntrinsicHeight();

			// centered vertically
			int y = (getHeight() - height) / 2;

			int x = getWidth();
			checkMark.setBounds(x - getPaddingRight() - checkMarkWidth, y, x
					- getPaddingRight(), y + height);
			checkMark.draw(canvas);
		}
	}

	protected int[] onCreateDrawableState(int extraSpace) {
		// One extra slot is requested so mergeDrawableStates has room to add state_checked.
		final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
		if (isChecked()) {
			mergeDrawableStates(drawableState, checkedStateSet);
		}
		return drawableState;
	}

	protected void drawableStateChanged() {
		super.drawableStateChanged();
		if (checkMarkDrawable != null) {
			int[] myDrawableState = getDrawableState();
			checkMarkDrawable.setState(myDrawableState);
			invalidate();
		}
	}

}
