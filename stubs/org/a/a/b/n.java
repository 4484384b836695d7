// Stand-in for the SMIL region media element interface (obfuscated W3C interface).
package org.a.a.b;

public interface n extends i {
	/** The region. */
	l Bn();
}
