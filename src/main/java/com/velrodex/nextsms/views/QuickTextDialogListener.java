/*
 * Handles a click in the quick-text dialog by reading the text field and the optional kind spinner
 * from dialogView. setDialogView must be called before any click. A selectedIndex below zero adds
 * a new pair to the preference's adapter; otherwise the pair at that index is edited in place.
 */
package com.velrodex.nextsms.views;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.velrodex.common.NameValuePair;
import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderUtils;

public class QuickTextDialogListener implements
		DialogInterface.OnClickListener {
	public int selectedIndex;
	public View dialogView;
	final QuickTextPreference preference;

	public QuickTextDialogListener(QuickTextPreference quickTextPreference) {
		preference = quickTextPreference;

		// -1 means a click adds a new entry until setCurrentItem chooses an existing one.
		selectedIndex = -1;
	}

	public void setCurrentItem(int index) {
		selectedIndex = index;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		EditText quickText = (EditText) dialogView
				.findViewById(R.id.edQuickText);
		Spinner quickTextKind = (Spinner) dialogView
				.findViewById(R.id.sp_options);
		if (null != quickText) {
			String text = quickText.getText().toString();
			// Text that is empty or only whitespace shows the input_null toast and changes
			// nothing.
			if (text.trim().length() == 0) {
				SenderUtils.showToast(
						preference.getContext().getString(R.string.input_null),
						preference.getContext());
			} else {
				if (selectedIndex < 0) {
					NameValuePair entity = null;
					if (null == quickTextKind) {
						// Without a spinner the key defaults to "1"; with one, the key is the
						// selected item id as a string.
						entity = new NameValuePair(String.valueOf(1), text);
					} else {
						entity = new NameValuePair(String.valueOf(quickTextKind
								.getSelectedItemId()), text);
					}
					entity.setDisplayMode(1);
					preference.adapter.add(entity);

				} else {
					if (null == quickTextKind) {
						NameValuePair entity = preference.adapter
								.getItem(selectedIndex);
						entity.setValue(text);
					} else {
						NameValuePair entity = preference.adapter
								.getItem(selectedIndex);
						entity.setKey(String.valueOf(quickTextKind
								.getSelectedItemId()));
						entity.setValue(text);
					}

					// Edits mutate the existing pair, so the adapter must be told to redraw its
					// rows.
					preference.adapter.notifyDataSetChanged();
				}

			}

		}

	}

	public void setDialogView(View view) {
		dialogView = view;
	}
}
