/*
 * Handles a group row's checkbox by mapping the row to its group position and passing the group id
 * and new state to the activity's loadGroupMembers. It then stores the state by group id and
 * refreshes the adapter without releasing its cursors.
 */
package com.velrodex.contact;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;

class GroupCheckListener
implements CompoundButton.OnCheckedChangeListener {

final ContactGroupAdapter adapter;

GroupCheckListener(ContactGroupAdapter adapter) {
	this.adapter = adapter;
}

@Override
public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	ExpandableListView listView = adapter.groupActivity.getExpandableListView();
	int groupPosition = ExpandableListView.getPackedPositionGroup(listView
			.getExpandableListPosition(listView.getPositionForView((View) buttonView.getParent())));

	
	adapter.groupActivity.loadGroupMembers(buttonView.getTag()
			.toString(), isChecked, groupPosition);
	
	// Recorded only after loadGroupMembers has run; bindGroupView reads it back.
	adapter.checkedGroups.put(Long.valueOf(buttonView.getTag()
			.toString()), isChecked);
	
	((ContactGroupAdapter) adapter.groupActivity.memberAdapter).notifyDataSetChanged(false);
}

}
