/*
 * Creates a group on a background thread and adds the comma-separated picked contacts to it, then
 * closes the name dialog and sends message 1 to the activity's handler.
 */
package com.velrodex.contact;

import android.content.DialogInterface;
import android.net.Uri;

class CreateGroupThread extends Thread {
	final CreateGroupClickListener listener;
	final String groupName;
	final DialogInterface dialog;

	CreateGroupThread(CreateGroupClickListener listener, String groupName,
			DialogInterface dialog) {
		super();
		this.listener = listener;
		this.groupName = groupName;
		this.dialog = dialog;

	}

	@Override
	public void run() {
		Uri groupUri = ContactGroupRepository.createGroup(groupName,
				listener.activity);
		// The new group's id is the last path segment of the returned URI, so a URI ending in /7
		// gives id 7; a null URI adds no members.
		if (groupUri != null
				&& ContactGroupRepository
						.addMembersSucceeded(listener.selectedMembers.split(","),
								listener.activity, Long.valueOf(
										groupUri.getLastPathSegment())
										.longValue())) {

		}
		dialog.dismiss();
		listener.activity.mHandler.sendEmptyMessage(1);
	}

}
