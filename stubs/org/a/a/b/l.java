// Stand-in for the SMIL region interface (obfuscated W3C interface).
package org.a.a.b;

public interface l {
	String getId();
}
