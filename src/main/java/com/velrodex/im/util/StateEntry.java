/*
 * Pairs a long id with an int state, both set by the constructor.
 */
package com.velrodex.im.util;

public class StateEntry {
	long id = -1;
	int state = 1;

	public StateEntry(long id, int state) {
		this.id = id;
		this.state = state;
	}

}
