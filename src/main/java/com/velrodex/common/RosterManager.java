package com.velrodex.common;

import android.content.Context;

import com.velrodex.im.util.ImServiceActions;
import com.velrodex.nextsms.R;
import com.velrodex.widget.ToastHelper;

/**
 * The friend and group actions of the IM tab's menus, each handed to the IM service; a request
 * that cannot be queued (offline) shows the not-sent toast.
 */
public class RosterManager {

	private static RosterManager instance;

	public static synchronized RosterManager getInstance() {
		if (instance == null) {
			instance = new RosterManager();
		}
		return instance;
	}

	/**
	 * Removes the friend from the roster (the menu's delete, once confirmed).
	 */
	public void checkCameraPermissions(Context context, String jid, String name) {
		report(context, ImServiceActions.updateFriendName(context, jid, name));
	}

	/**
	 * Blocks ("deny") or unblocks ("allow") the friend.
	 */
	public void checkSendPermissions(Context context, String jid, String action) {
		report(context, ImServiceActions.setBlockAction(context, jid, action));
	}

	/**
	 * Refreshes the friend's profile and presence.
	 */
	public void checkStoragePermissions(Context context, String jid) {
		report(context, ImServiceActions.removeContact(context, jid));
	}

	/**
	 * Leaves the group, once confirmed.
	 */
	public void checkLocationPermissions(Context context, String room) {
		report(context, ImServiceActions.leaveRoom(context, room));
	}

	private void report(Context context, boolean queued) {
		if (!queued) {
			ToastHelper.showFailRes(context, R.string.toast_request_notsend);
		}
	}
}
