/*
 * Adds a clear button to an edit text: the right compound drawable is remembered when set, and a
 * touch released over it empties the text. The hit area spans horizontally from the compound right
 * padding to the plain right padding. Vertically it is a band as tall as the drawable, centred in
 * the content area. A hit turns the event into ACTION_CANCEL before EditText handles it.
 */
package com.velrodex.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

public class SearchEditText extends EditText {

	private Drawable clearDrawable;
	private Rect clearBounds;

	public SearchEditText(Context context) {
		super(context);
	}

	public SearchEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SearchEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setCompoundDrawables(Drawable left, Drawable top,
			Drawable right, Drawable bottom) {
		// Only non-null right drawables are recorded; passing null leaves the earlier one in
		// place.
		if (right != null)
			clearDrawable = right;
		super.setCompoundDrawables(left, top, right, bottom);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int evX = (int) event.getX();
		final int evY = (int) event.getY();

		final int action = event.getAction();

		switch (action) {
		case MotionEvent.ACTION_UP:
			// A tap released over the right drawable clears the text
			if (clearDrawable != null) {
				clearBounds = clearDrawable.getBounds();
				// Example: height 60, compound top and bottom padding of 10 each and a 24-pixel
				// drawable give a vertical band from y 18 to 42.
				if (evX <= this.getWidth() - this.getPaddingRight()
						&& evX >= this.getWidth()
								- this.getCompoundPaddingRight()
						&& evY <= (this.getHeight()
								+ this.getCompoundPaddingTop()
								- this.getCompoundPaddingBottom()
										+ clearBounds.height()) / 2
						&& evY >= (this.getHeight()
								+ this.getCompoundPaddingTop()
								- this.getCompoundPaddingBottom()
										- clearBounds.height()) / 2) {
					setText("");
					// The superclass then handles the release as a cancelled gesture rather than a
					// completed tap.
					event.setAction(MotionEvent.ACTION_CANCEL);
				}
			}
			break;
		}

		return super.onTouchEvent(event);
	}

	@Override
	protected void finalize() throws Throwable {
		clearDrawable = null;
		clearBounds = null;
		super.finalize();
	}

}
