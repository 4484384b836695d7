// Stand-in for the DOM events EventTarget interface (obfuscated W3C interface).
package org.a.a.a;

public interface e {
	/** Adds a listener. */
	void a(String type, d listener, boolean useCapture);

	/** Removes a listener. */
	void b(String type, d listener, boolean useCapture);
}
