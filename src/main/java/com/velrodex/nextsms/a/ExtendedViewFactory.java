/*
 * Adds one more no-argument operation, refresh2, to ViewFactory.
 */
package com.velrodex.nextsms.a;

public interface ExtendedViewFactory extends ViewFactory {
	
	void refresh2();
}
