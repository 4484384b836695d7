package com.velrodex.im.util;

/**
 * Work that ImServiceActions.execute runs only while the user is online.
 */
public interface ServiceAction {

	/**
	 * Implement this method to do the action
	 */
	public void execute();
}
