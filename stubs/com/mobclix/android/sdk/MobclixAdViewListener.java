// Stand-in for the Mobclix ad listener (ad SDK, not rebuilt).
package com.mobclix.android.sdk;

public interface MobclixAdViewListener {
	String B();

	String C();

	void a(MobclixAdView view, String event);

	void a(MobclixAdView view, int errorId);

	boolean b(MobclixAdView view, int errorId);

	void a(MobclixAdView view);

	void b(MobclixAdView view);
}
