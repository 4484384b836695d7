// Stand-in for the DOM events Event interface (obfuscated W3C interface).
package org.a.a.a;

public interface b {
	String getType();
}
