// Stand-in for the Google AdSense view listener (ad SDK, not rebuilt).
package com.google.ads;

public interface AdViewListener {
	void y();

	void z();

	void A();
}
