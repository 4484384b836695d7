// Stand-in for the SMIL time interface (obfuscated W3C interface).
package org.a.a.b;

public interface p {
	/** The resolved offset in seconds. */
	double Bp();

	/** The time type. */
	short Bq();
}
