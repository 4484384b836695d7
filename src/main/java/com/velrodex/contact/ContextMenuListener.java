/*
 * Context-menu hook for the group list: it decodes the packed position of the long-pressed row
 * into its type, group index and child index, and adds no menu items.
 */
package com.velrodex.contact;

import android.view.ContextMenu;
import android.view.View;
import android.widget.ExpandableListView;

class ContextMenuListener implements View.OnCreateContextMenuListener {
	final HcGroupExActivity activity;
	
	ContextMenuListener(HcGroupExActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view,
			ContextMenu.ContextMenuInfo menuInfo) {
		ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) menuInfo;
		ExpandableListView.getPackedPositionType(info.packedPosition);
		ExpandableListView.getPackedPositionGroup(info.packedPosition);
		ExpandableListView.getPackedPositionChild(info.packedPosition);
	}

}
