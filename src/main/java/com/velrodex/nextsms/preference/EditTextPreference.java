package com.velrodex.nextsms.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.velrodex.nextsms.dialog.AlertDialogBuilder;

/**
 * A preference whose dialog edits a text; the text is stored when the dialog is left with the
 * positive button.
 */
public class EditTextPreference extends DialogPreference {
	private final EditText mEditText;
	private String mText;

	public EditTextPreference(Context context) {
		this(context, null);
	}

	public EditTextPreference(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public EditTextPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mEditText = new EditText(context);
	}

	public void setText(String text) {
		mText = text;
		persistString(text);
		notifyChanged();
	}

	public String getText() {
		return mText;
	}

	public EditText getEditText() {
		return mEditText;
	}

	/**
	 * Without a dialog layout the dialog shows just the edit field.
	 */
	@Override
	protected View onCreateDialogView() {
		View view = super.onCreateDialogView();
		if (view == null) {
			float density = getContext().getResources().getDisplayMetrics().density;
			LinearLayout container = new LinearLayout(getContext());
			container.setPadding((int) (16 * density), (int) (8 * density), (int) (16 * density), 0);
			view = container;
		}
		return view;
	}

	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);
		mEditText.setText(getText());
		ViewParent oldParent = mEditText.getParent();
		if (oldParent != view) {
			if (oldParent != null) {
				((ViewGroup) oldParent).removeView(mEditText);
			}
			((ViewGroup) view).addView(mEditText, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialogBuilder builder) {
		super.onPrepareDialogBuilder(builder);
		onBindDialogView2(builder);
	}

	/**
	 * Subclasses may give the builder a view of their own here in place of the edit field.
	 */
	protected void onBindDialogView2(AlertDialogBuilder builder) {
		buildDialogView(builder);
	}

	protected void buildDialogView(AlertDialogBuilder builder) {
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		if (positiveResult) {
			String value = mEditText.getText().toString();
			if (callChangeListener(value)) {
				setText(value);
			}
		}
	}

	@Override
	protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
		setText(restorePersistedValue ? getPersistedString(mText) : String.valueOf(defaultValue));
	}
}
