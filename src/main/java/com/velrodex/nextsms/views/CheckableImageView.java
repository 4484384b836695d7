package com.velrodex.nextsms.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageView;

/**
 * An image tab that a click checks and unchecks. The checked state shows through the
 * drawables' checked state and is reported to the CheckableImageViewListener; with the true
 * lock, a click on a checked view leaves it checked (a tab of a group).
 */
public class CheckableImageView extends ImageView implements Checkable {

	/** The side on which the panel opened by this view is shown. */
	public static final int SHOWLEFT = 0;

	private static final int[] CHECKED_STATE_SET = { android.R.attr.state_checked };

	private boolean checked;
	private boolean trueLock;
	private boolean smileIcons;
	private CheckableImageViewListener listener;

	public CheckableImageView(Context context) {
		super(context);
		setClickable(true);
	}

	public CheckableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	public void setTrueLock(boolean trueLock) {
		this.trueLock = trueLock;
	}

	/** The smile-panel tabs also show their checked state as selected. */
	public void setSmileIcons(boolean smileIcons) {
		this.smileIcons = smileIcons;
	}

	public void setOnCheckedChangeListener(CheckableImageViewListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	/** Sets the state and tells the listener when it changes. */
	@Override
	public void setChecked(boolean checked) {
		if (this.checked != checked) {
			setCheckedState(checked);
			if (listener != null) {
				listener.onImageCheckedChanged(this, checked);
			}
		}
	}

	/** Sets the state without telling the listener. */
	public void setCheckedState(boolean checked) {
		this.checked = checked;
		if (smileIcons) {
			setSelected(checked);
		}
		refreshDrawableState();
	}

	@Override
	public void toggle() {
		if (checked && trueLock) {
			return;
		}
		setChecked(!checked);
	}

	@Override
	public boolean performClick() {
		toggle();
		return super.performClick();
	}

	@Override
	public int[] onCreateDrawableState(int extraSpace) {
		int[] state = super.onCreateDrawableState(extraSpace + 1);
		if (checked) {
			mergeDrawableStates(state, CHECKED_STATE_SET);
		}
		return state;
	}
}
