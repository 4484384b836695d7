// Stand-in for the SMIL time list interface (obfuscated W3C interface).
package org.a.a.b;

public interface q {
	int getLength();

	/** The time at an index. */
	p dY(int index);
}
