/*
 * Shows validation errors by swapping to a named error background and raising a failure toast,
 * instead of the platform's error popup. Both setError overloads store the text: a non-null error
 * takes focus and is shown, while null restores the normal background. Gaining focus shows a
 * stored error again, losing focus or detaching resets the background, and any text change that
 * starts past position 0 drops the error. Text and hint colours come from SenderUtils at
 * construction.
 */
package com.velrodex.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.EditText;

import com.velrodex.sender.SenderUtils;

public class HcEditText extends EditText {

	private CharSequence errorText;
	/**
	 * Set when showError runs with no stored text; onAttachedToWindow then calls showError once
	 * more.
	 */
	private boolean errorPending;

	public HcEditText(Context context) {
		super(context);
		setColor();
	}

	public HcEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setColor();
	}

	public HcEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setColor();
	}

	public void setColor() {
		setHintTextColor(SenderUtils.getHintColor());
		setTextColor(SenderUtils.getTextColor());

	}

	/**
	 * The icon argument is not used; this behaves like the single-argument setError.
	 */
	public void setError(CharSequence error, Drawable icon) {
		errorText = error;

		if (error != null) {
			requestFocus();
			showError();
		} else {
			setBackgroundDrawable(SenderUtils
					.loadDrawableByName("stab_edt"));
		}
	}

	public void setError(CharSequence error) {
		errorText = error;
		if (error != null) {
			requestFocus();
			showError();
		} else {
			setBackgroundDrawable(SenderUtils
					.loadDrawableByName("stab_edt"));
		}

	}

	public void showError() {
		if (errorText == null) {
			errorPending = true;

			return;
		}
		setBackgroundDrawable(SenderUtils
				.loadDrawableByName("stab_edt_error"));

		ToastHelper.showFail(getContext(), errorText.toString());
	}

	/**
	 * Resets only the background and keeps errorText, so focusing the field again shows the error
	 * again.
	 */
	public void clearError() {
		setBackgroundDrawable(SenderUtils
				.loadDrawableByName("stab_edt"));
		errorPending = false;
	}

	protected void onDetachedFromWindow() {
		if (errorText != null)
			clearError();
		super.onDetachedFromWindow();
	}

	protected void onAttachedToWindow() {
		if (errorPending) {
			showError();
			errorPending = false;
		}
		super.onAttachedToWindow();
	}

	protected void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect) {

		if (focused) {
			if (errorText != null)
				showError();

		} else if (errorText != null)
			clearError();

		super.onFocusChanged(focused, direction, previouslyFocusedRect);

	}

	protected void onTextChanged(CharSequence text, int start, int lengthBefore,
			int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		if (text != null) {
			// Edits at position 0 keep the error; any other edit clears errorText through
			// setError(null, null), which also restores the normal background.
			if (start != 0) {
				setError(null, null);

			}

		}
	}
}
