package com.velrodex.nextsms.views;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.velrodex.common.NameValuePair;
import com.velrodex.nextsms.R;

/**
 * Asks for an abbreviation and its text and adds them to the list. EditAutoTextListener uses the
 * same dialog, filled with the checked entry, to change it.
 */
class AddAutoTextListener implements View.OnClickListener {
	final AutoTextPreference preference;

	AddAutoTextListener(AutoTextPreference preference) {
		this.preference = preference;
	}

	public void onClick(View v) {
		showEntryDialog(preference, null, R.string.quick_text_button_add);
	}

	static void showEntryDialog(final AutoTextPreference preference, final NameValuePair entry, int titleId) {
		LinearLayout layout = new LinearLayout(preference.getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		final EditText abbreviation = new EditText(preference.getContext());
		abbreviation.setSingleLine(true);
		abbreviation.setOnKeyListener(preference.keyListener);
		final EditText text = new EditText(preference.getContext());
		if (entry != null) {
			abbreviation.setText(entry.getKey());
			text.setText(entry.getValue());
		}
		layout.addView(abbreviation);
		layout.addView(text);
		new AlertDialog.Builder(preference.getContext()).setTitle(titleId).setView(layout)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String key = abbreviation.getText().toString().trim();
						String value = text.getText().toString();
						// Both parts are needed; an empty one leaves the list as it was.
						if (key.length() == 0 || value.length() == 0) {
							return;
						}
						if (entry == null) {
							preference.adapter.add(new NameValuePair(key, value));
						} else {
							entry.setKey(key);
							entry.setValue(value);
							preference.adapter.notifyDataSetChanged();
						}
						preference.dirty = true;
					}
				}).setNegativeButton(android.R.string.cancel, null).show();
	}
}
