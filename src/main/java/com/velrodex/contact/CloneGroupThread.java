/*
 * Copies the group chosen in the group menu under a new name on a background thread, then sends
 * message 1 so the activity's handler closes the wait dialog and refreshes the list.
 */
package com.velrodex.contact;

class CloneGroupThread extends Thread {
	final String groupName;
	final DuplicateGroupClickListener listener;

	CloneGroupThread(DuplicateGroupClickListener listener, String groupName) {
		super();
		this.listener = listener;
		this.groupName = groupName;
	}

	@Override
	public void run() {
		if (ContactGroupRepository.cloneGroup(listener.menuListener.group3.activity,
				listener.menuListener.groupId, groupName)) {

		}
		listener.menuListener.group3.activity.mHandler.sendEmptyMessage(1);
	}
}
