/*
 * Dispatches the group popup menu. The clicked entry selects adding members, deleting members,
 * deleting, duplicating or renaming the group, using the id and list position captured when the
 * menu opened. Member changes go to activity methods; the other three build dialogs whose confirm
 * listeners reach the activity through group3.
 */
package com.velrodex.contact;

import android.content.Intent;
import android.view.View;

import com.velrodex.common.ContentViewHelper;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.AlertDialogBuilder;
import com.velrodex.nextsms.menu.ExpandableMenuListener;

class GroupMenuListener implements ExpandableMenuListener {
	final long groupId;
	final int groupPosition;
	final GroupClickListener group3;

	GroupMenuListener(GroupClickListener group3, long groupId, int groupPosition) {
		this.group3 = group3;
		this.groupId = groupId;
		this.groupPosition = groupPosition;
	}

	@Override
	public void onGroupClick(final int viewId, final int position) {

		new Intent();
		// Cases 0 to 4 line up with the order in which GroupClickListener adds its five entries;
		// any other value does nothing.
		switch (viewId) {
		case 0:
			group3.activity.startAddMembers(groupId, groupPosition);

			break;
		case 1:
			// Delete members.

			group3.activity.showDeleteMembersConfirm(groupId, groupPosition);
			break;
		case 2:
			// Delete group.

			AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(
					group3.activity.getActivityContext());
			dialogBuilder.setTitle(R.string.confirm_dialog_title);
			dialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
			dialogBuilder
					.setCancelable(true);
			dialogBuilder.setPositiveButton(R.string.yes,
					new DeleteGroupClickListener(this));
			dialogBuilder.setNegativeButton(R.string.no, null);
			dialogBuilder.setMessage(R.string.group_delete_group_confirm);
			dialogBuilder.show();
			break;
		case 3:
			// Duplicate ...
			View dialogView = ContentViewHelper.inflate(
					group3.activity, R.layout.create_group_dialog);
			AlertDialogBuilder dialogBuilder2 = new AlertDialogBuilder(
					group3.activity.getActivityContext()).setView(dialogView).setConfirmButton(
					R.string.yes, new DuplicateGroupClickListener(this, dialogView));
			dialogBuilder2.setTitle(R.string.group_name);
			dialogBuilder2.show();
			break;
		case 4:
			// Rename this group.
			View v = ContentViewHelper
					.inflate(group3.activity,
							R.layout.create_group_dialog);
			AlertDialogBuilder db = new AlertDialogBuilder(
					group3.activity.getActivityContext())
					.setView(v)
					.setConfirmButton(R.string.yes, new RenameGroupClickListener(this, v));
			db.setTitle(R.string.group_name);
			db.show();
		}

	}

	/**
	 * Clicks on child entries are ignored.
	 */
	@Override
	public void onChildClick(int groupPosition, int childPosition, int id) {

	}
}
