// Stand-in for the AdWhirl adapter base class (ad SDK, not rebuilt).
package com.adwhirl.adapters;

import java.lang.ref.WeakReference;

import com.adwhirl.AdWhirlLayout;
import com.adwhirl.obj.Ration;

public abstract class AdWhirlAdapter {

	protected final WeakReference<AdWhirlLayout> ac;

	protected AdWhirlAdapter(AdWhirlLayout adWhirlLayout, Ration ration) {
		ac = new WeakReference<AdWhirlLayout>(adWhirlLayout);
	}

	/** Requests an ad. */
	public abstract void w();
}
