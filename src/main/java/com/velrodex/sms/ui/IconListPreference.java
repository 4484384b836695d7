/*
 * A ListPreference whose dialog shows each entry beside an icon from AccountInfo and commits a
 * choice on a single tap. The tapped index is saved in selectedIndex, and the dialog is then
 * closed as if confirmed. onDialogClosed stores the matching entry value and updates the icon.
 * setPrefKey must be called before binding or opening, because the current selection is looked up
 * with prefKey rather than getKey().
 */
package com.velrodex.sms.ui;

import com.velrodex.nextsms.R;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.velrodex.common.AppLog;
import com.velrodex.sender.AccountInfo;

import java.util.ArrayList;
import java.util.List;

public class IconListPreference extends ListPreference {

	/** Image view showing the icon to the left of the preference item. */
	private ImageView iconView;

	/**
	 * Stays -1 until an item is tapped. A dialog closed before any tap changes nothing.
	 */
	int selectedIndex = -1;
	private String prefKey = null;

	public IconListPreference(Context context) {
		super(context);
	}

	public IconListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPrefKey(String pKey) {
		prefKey = pKey;
	}

	/**
	 * Pairs entries[i] with the icon for values[i], indexing values by the entries' length.
	 * Clicking an item forwards BUTTON_POSITIVE to the preference's onClick, so dismissing the
	 * dialog reports a positive result.
	 */
	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {

		CharSequence[] values = getEntryValues();
		CharSequence[] entries = getEntries();
		if (values != null && entries != null) {
			for (int i = 0; i < entries.length; i++) {
			}
			List<HcIconListAdapter.HcIconListItem> list = new ArrayList<HcIconListAdapter.HcIconListItem>(3);
			for (int i = 0; i < entries.length; i++) {
				list.add(new HcIconListAdapter.HcIconListItem(entries[i].toString(), AccountInfo
						.getIconForValue(values[i].toString())));
			}
			int selected = AccountInfo.getSelectedIndex(getContext(), prefKey);
			builder.setSingleChoiceItems(new HcIconListAdapter(getContext(),
					selected, list), selected,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							selectedIndex = which;
							AppLog.d("", "mselectindex:"
									+ Integer.toString(selectedIndex));
							IconListPreference.this.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
							dialog.dismiss();
						}
					});

		}
		// The OK button is removed because a tap already commits.
		builder.setPositiveButton(null, null);
	}

	/**
	 * Updates the image view with the icon of the selected entry.
	 */
	private void updateIconImage() {
		if (iconView != null) {
			// The icon is looked up by index here, while onBindView looks it up by stored value.
			int resId =AccountInfo
					.getIconForIndex(selectedIndex);
			iconView.setImageResource(resId);

		}
	}

	/**
	 * We've bound the view; show the icon of the entry value stored for the
	 * preference key.
	 */
	@Override
	protected void onBindView(View view) {
		AppLog.d("", "onbindview");
		super.onBindView(view);
		// The bound layout must contain preference_icon. A missing view would leave iconView null
		// before setImageResource is called.
		iconView = (ImageView) view.findViewById(R.id.preference_icon);
		String entryValue = AccountInfo.getSelectedValue(getContext(), prefKey);
		int resId = AccountInfo.getIconForValue(entryValue);
		iconView.setImageResource(resId);
	}

	@Override
	// This is to handle the OK button.
	protected void onDialogClosed(boolean positiveResult) {
		// For example, tapping the third item gives selectedIndex 2, and entryValues[2] is stored
		// only if the change listener accepts it.
		if (positiveResult && selectedIndex >= 0) {
			String value = this.getEntryValues()[selectedIndex].toString();
			if (callChangeListener(value)) {
				setValue(value);
				updateIconImage();
			}
		}
	}

}
