/*
 * Click handler for a group row view. It reads the row's tag in the form "position,id", so "2,15"
 * gives list position 2 and group id 15. It then opens a popup anchored to the view with five
 * entries whose order matches the cases in GroupMenuListener.
 */
package com.velrodex.contact;

import android.view.View;

import com.velrodex.nextsms.R;
import com.velrodex.nextsms.menu.ExpandableMenuItem;
import com.velrodex.nextsms.menu.ExpandableMenuWindow;

class GroupClickListener implements View.OnClickListener {
	final HcGroupExActivity activity;

	GroupClickListener(HcGroupExActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Every view using this listener must carry that tag; without it tagStr is null and the
		// split below fails.
		Object tagObject = v.getTag();
		String tagStr = tagObject != null ? tagObject.toString() : null;
		String[] args = tagStr.split(",");

		int groupPosition = Integer.valueOf(args[0]);
		long groupId = Long.parseLong(args[1]);
		final ExpandableMenuWindow menu = new ExpandableMenuWindow(activity, v);
		menu.addGroup(new ExpandableMenuItem(null, activity
				.getString(R.string.group_add_member)));
		menu.addGroup(new ExpandableMenuItem(null, activity
				.getString(R.string.group_delete_member)));
		menu.addGroup(new ExpandableMenuItem(null, activity
				.getString(R.string.group_delete_group)));
		menu.addGroup(new ExpandableMenuItem(null, activity
				.getString(R.string.group_duplicate)));
		menu.addGroup(new ExpandableMenuItem(null, activity
				.getString(R.string.str_rename)));
		menu.setListener(new GroupMenuListener(this, groupId, groupPosition));
		menu.show();

	}

}
