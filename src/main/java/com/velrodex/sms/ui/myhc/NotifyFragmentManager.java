package com.velrodex.sms.ui.myhc;

import java.util.Hashtable;

/**
 * Implemented by the activity that holds a {@link BaseListFragment}.
 */
public interface NotifyFragmentManager {
	/**
	 * Host state read by the list fragments: selection mode and checked flags keyed by Integer.
	 */
	boolean isSelectionMode();
	Hashtable<Integer, Boolean> getCheckedStates();
}
