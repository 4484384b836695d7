/*
 * Top-bar click handler that opens the contact picker with request code 1, which starts the
 * create-group flow in the activity.
 */
package com.velrodex.contact;

import android.view.View;

class AddGroupClickListener implements View.OnClickListener {
	final HcGroupExActivity activity;
	
	AddGroupClickListener(HcGroupExActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {

		activity.startContactPicker();
	}

}
