package com.velrodex.nextsms.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;

/**
 * A preference with a check box: a click toggles it and stores the new state as a boolean.
 */
public class CheckBoxPreference extends Preference {
	private boolean mChecked;
	private CharSequence mSummaryOn;
	private CharSequence mSummaryOff;

	public CheckBoxPreference(Context context) {
		this(context, null);
	}

	public CheckBoxPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean isChecked() {
		return mChecked;
	}

	public void setChecked(boolean checked) {
		mChecked = checked;
		persistBoolean(checked);
		notifyChanged();
	}

	public void setSummaryOn(int summaryResId) {
		setSummaryOn(getContext().getText(summaryResId));
	}

	public void setSummaryOn(CharSequence summary) {
		mSummaryOn = summary;
		notifyChanged();
	}

	public void setSummaryOff(int summaryResId) {
		setSummaryOff(getContext().getText(summaryResId));
	}

	public void setSummaryOff(CharSequence summary) {
		mSummaryOff = summary;
		notifyChanged();
	}

	/**
	 * The on or off summary for the current state, when one is set.
	 */
	@Override
	public CharSequence getSummary() {
		if (mChecked && mSummaryOn != null) {
			return mSummaryOn;
		}
		if (!mChecked && mSummaryOff != null) {
			return mSummaryOff;
		}
		return super.getSummary();
	}

	@Override
	protected View onCreateView(ViewGroup parent) {
		View view = super.onCreateView(parent);
		FrameLayout widgetFrame = (FrameLayout) view.findViewById(android.R.id.widget_frame);
		CheckBox checkBox = new CheckBox(getContext());
		checkBox.setId(android.R.id.checkbox);
		// The row takes the click, not the box.
		checkBox.setFocusable(false);
		checkBox.setClickable(false);
		widgetFrame.addView(checkBox);
		widgetFrame.setVisibility(View.VISIBLE);
		return view;
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		View checkBox = view.findViewById(android.R.id.checkbox);
		if (checkBox instanceof CheckBox) {
			((CheckBox) checkBox).setChecked(mChecked);
		}
	}

	@Override
	protected void onClick() {
		boolean newValue = !mChecked;
		if (callChangeListener(newValue)) {
			setChecked(newValue);
		}
	}

	@Override
	protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
		setChecked(restorePersistedValue ? getPersistedBoolean(mChecked)
				: Boolean.parseBoolean(String.valueOf(defaultValue)));
	}
}
