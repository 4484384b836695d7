package com.velrodex.sms.ui.myhc;

import java.util.Hashtable;

/**
 * Implemented by the activity that holds a {@link BaseListFragment}.
 */
public interface NotifyFragmentManager {
	/**
	 * Host state read by the list fragments: whether a user is logged in, and each tab's notify
	 * flag keyed by its position.
	 */
	boolean isLoggedIn();
	Hashtable<Integer, Boolean> getNotifyStates();
}
