package com.velrodex.nextsms.views;

import android.view.View;

/** Removes the checked entry; nothing happens while no entry is checked. */
class DeleteAutoTextListener implements View.OnClickListener {
	final AutoTextPreference preference;

	DeleteAutoTextListener(AutoTextPreference preference) {
		this.preference = preference;
	}

	public void onClick(View v) {
		int position = preference.listView.getCheckedItemPosition();
		if (position < 0 || position >= preference.adapter.getCount()) {
			return;
		}
		preference.adapter.remove(preference.adapter.getItem(position));
		preference.listView.clearChoices();
		preference.dirty = true;
	}
}
