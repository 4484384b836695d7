/*
 * Contract for objects that report whether they are active and visible, which ListenerRegistry
 * queries when it prunes.
 */
package com.velrodex.sms.observer;

public interface Listener {
	
	boolean isActive();

	boolean isVisible();
}
