// Stand-in for the SMIL document interface (obfuscated W3C interface).
package org.a.a.b;

public interface f {
}
