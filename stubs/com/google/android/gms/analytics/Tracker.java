// Stand-in for the Google Analytics tracker (analytics service, not rebuilt): it sends nothing.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {

	public void send(Map<String, String> hit) {
	}

	public void setScreenName(String screenName) {
	}
}
