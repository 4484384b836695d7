// Stand-in for the Google ads Ad interface (ad SDK, not rebuilt).
package com.google.ads;

public interface Ad {
}
