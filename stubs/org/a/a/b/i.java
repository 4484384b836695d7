// Stand-in for the SMIL media element interface (obfuscated W3C interface).
package org.a.a.b;

public interface i {
	String getTagName();

	/** The src attribute. */
	String AG();

	/** The begin times. */
	q Ar();

	/** The end times. */
	q As();

	/** The duration in seconds. */
	float Am();

	/** The fill mode. */
	short At();
}
