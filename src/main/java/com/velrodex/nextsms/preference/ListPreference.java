package com.velrodex.nextsms.preference;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;

import com.velrodex.nextsms.dialog.AlertDialogBuilder;

/**
 * A preference whose dialog lists entries to choose one from; the chosen entry's value is stored
 * as a string.
 */
public class ListPreference extends DialogPreference {
	private CharSequence[] mEntries;
	private CharSequence[] mDisplayEntries;
	private CharSequence[] mEntryValues;
	private String mValue;
	private int mClickedDialogEntryIndex;

	public ListPreference(Context context) {
		this(context, null);
	}

	public ListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setEntries(int entriesResId) {
		setEntries(getContext().getResources().getTextArray(entriesResId));
	}

	public void setEntries(CharSequence[] entries) {
		mEntries = entries;
	}

	public CharSequence[] getEntries() {
		return mEntries;
	}

	public void setEntryValues(int entryValuesResId) {
		setEntryValues(getContext().getResources().getTextArray(entryValuesResId));
	}

	public void setEntryValues(CharSequence[] entryValues) {
		mEntryValues = entryValues;
	}

	public CharSequence[] getEntryValues() {
		return mEntryValues;
	}

	/**
	 * Labels the dialog shows in place of the entries, one for each entry.
	 */
	public void setDisplayEntries(int displayEntriesResId) {
		setEntryLabelsResId(displayEntriesResId);
	}

	public void setIconEntries(int resId) {
		setEntryLabelsResId(resId);
	}

	public void setEntryIcons(int resId) {
		setEntryLabelsResId(resId);
	}

	public void setEntryLabelsResId(int resId) {
		mDisplayEntries = getContext().getResources().getTextArray(resId);
	}

	public void setValue(String value) {
		mValue = value;
		persistString(value);
		notifyChanged();
	}

	public String getValue() {
		return mValue;
	}

	public CharSequence getEntry() {
		int index = findIndexOfValue(mValue);
		return index >= 0 && mEntries != null ? mEntries[index] : null;
	}

	public int findIndexOfValue(String value) {
		if (value != null && mEntryValues != null) {
			for (int i = mEntryValues.length - 1; i >= 0; i--) {
				if (mEntryValues[i].equals(value)) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * A click on an entry chooses it and closes the dialog as the positive button does.
	 */
	@Override
	protected void onPrepareDialogBuilder(AlertDialogBuilder builder) {
		super.onPrepareDialogBuilder(builder);
		mClickedDialogEntryIndex = findIndexOfValue(mValue);
		builder.setSingleChoiceItems(mDisplayEntries != null ? mDisplayEntries : mEntries,
				mClickedDialogEntryIndex, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						mClickedDialogEntryIndex = which;
						ListPreference.this.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
						dialog.dismiss();
					}
				});
		builder.setPositiveButton((CharSequence) null, null);
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		if (positiveResult && mClickedDialogEntryIndex >= 0 && mEntryValues != null) {
			String value = mEntryValues[mClickedDialogEntryIndex].toString();
			if (callChangeListener(value)) {
				setValue(value);
			}
		}
	}

	@Override
	protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
		setValue(restorePersistedValue ? getPersistedString(mValue) : String.valueOf(defaultValue));
	}
}
