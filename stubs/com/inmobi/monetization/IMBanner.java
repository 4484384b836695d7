// Stand-in for the InMobi banner view (ad SDK, not rebuilt).
package com.inmobi.monetization;

import android.content.Context;
import android.view.View;

public class IMBanner extends View {

	public IMBanner(Context context) {
		super(context);
	}
}
