// Stand-in for the Google ads listener (ad SDK, not rebuilt).
package com.google.ads;

public interface AdListener {
	void a(Ad ad);

	void a(Ad ad, AdRequest.ErrorCode errorCode);

	void b(Ad ad);

	void c(Ad ad);

	void d(Ad ad);
}
