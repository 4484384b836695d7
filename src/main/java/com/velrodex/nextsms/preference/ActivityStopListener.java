/*
 * Declares one no-argument callback, onActivityStop, for implementers to supply.
 */
package com.velrodex.nextsms.preference;

public interface ActivityStopListener {
	public void onActivityStop();
}
