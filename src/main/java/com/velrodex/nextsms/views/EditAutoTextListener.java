package com.velrodex.nextsms.views;

import android.view.View;

import com.velrodex.common.NameValuePair;
import com.velrodex.nextsms.R;

/** Changes the checked entry; nothing happens while no entry is checked. */
class EditAutoTextListener implements View.OnClickListener {
	final AutoTextPreference preference;

	EditAutoTextListener(AutoTextPreference preference) {
		this.preference = preference;
	}

	public void onClick(View v) {
		int position = preference.listView.getCheckedItemPosition();
		if (position < 0 || position >= preference.adapter.getCount()) {
			return;
		}
		AddAutoTextListener.showEntryDialog(preference, (NameValuePair) preference.adapter.getItem(position),
				R.string.quick_text_button_edit);
	}
}
