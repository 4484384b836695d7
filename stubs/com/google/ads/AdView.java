// Stand-in for the Google ads banner view (ad SDK, not rebuilt): it shows nothing, and a request is answered with no fill.
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View implements Ad {

	private AdListener listener;

	public AdView(Activity activity, AdSize size, String adUnitId) {
		super(activity);
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void a(AdRequest request) {
		if (listener != null) {
			listener.a(this, AdRequest.ErrorCode.NO_FILL);
		}
	}
}
