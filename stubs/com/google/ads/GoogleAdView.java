// Stand-in for the Google AdSense view (ad SDK, not rebuilt): it shows nothing and receives no ad.
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class GoogleAdView extends View {

	public GoogleAdView(Context context) {
		super(context);
	}

	public GoogleAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdViewListener(AdViewListener listener) {
	}

	public void a(AdSenseSpec spec) {
	}
}
