// Stand-in for the Mobclix ad view (ad SDK, not rebuilt).
package com.mobclix.android.sdk;

import android.content.Context;
import android.view.View;

public class MobclixAdView extends View {

	public MobclixAdView(Context context) {
		super(context);
	}
}
