// Stand-in for the DOM events EventListener interface (obfuscated W3C interface).
package org.a.a.a;

public interface d {
	/** Handles an event. */
	void b(b event);
}
