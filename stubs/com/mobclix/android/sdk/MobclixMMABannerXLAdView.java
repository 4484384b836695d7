// Stand-in for the Mobclix banner view (ad SDK, not rebuilt): it shows nothing and receives no ad.
package com.mobclix.android.sdk;

import android.app.Activity;

public class MobclixMMABannerXLAdView extends MobclixAdView {

	public MobclixMMABannerXLAdView(Activity activity) {
		super(activity);
	}

	public void a(MobclixAdViewListener listener) {
	}
}
