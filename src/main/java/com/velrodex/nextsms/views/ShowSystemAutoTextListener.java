package com.velrodex.nextsms.views;

import android.view.View;
import android.widget.ArrayAdapter;

/**
 * Switches the list between the user's entries and the platform's auto-text, which can only be
 * looked at: add, edit and delete are off while it shows.
 */
class ShowSystemAutoTextListener implements View.OnClickListener {
	final AutoTextPreference preference;
	boolean showingSystem = false;

	ShowSystemAutoTextListener(AutoTextPreference preference) {
		this.preference = preference;
	}

	public void onClick(View v) {
		showingSystem = !showingSystem;
		preference.addButton.setEnabled(!showingSystem);
		preference.editButton.setEnabled(!showingSystem);
		preference.deleteButton.setEnabled(!showingSystem);
		preference.listView.clearChoices();
		if (showingSystem) {
			preference.listView.setAdapter(new ArrayAdapter(preference.getContext(),
					android.R.layout.simple_list_item_1, preference.systemTextList));
		} else {
			preference.listView.setAdapter(preference.adapter);
		}
	}
}
