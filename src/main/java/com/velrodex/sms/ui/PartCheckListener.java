/*
 * Mirrors a checkbox's state into the adapter's item maps: the box's Integer tag picks the list
 * entry whose object_checked flag is overwritten.
 */
package com.velrodex.sms.ui;

import android.widget.CompoundButton;

import java.util.HashMap;

class PartCheckListener implements CompoundButton.OnCheckedChangeListener {
	final PartSelectAdapter adapter;

	PartCheckListener(PartSelectAdapter adapter) {
		this.adapter = adapter;
	}

	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		adapter.items.get((Integer) buttonView.getTag()).put(
				"object_checked", isChecked);
	}
}
