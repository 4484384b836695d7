/*
 * Privacy box widget provider that names its own class as its widget component and is handed out
 * as one lazily created shared instance.
 */
package com.velrodex.sms.ext;

import android.content.ComponentName;

import com.velrodex.annotation.KCM;
import com.velrodex.util.AppContext;
import com.velrodex.sms.widget.PrivacyBoxWidgetProviderBase;

@KCM
public class HcPrivacyBoxWidgetProviderExt extends PrivacyBoxWidgetProviderBase {
	public HcPrivacyBoxWidgetProviderExt() {
		THIS_APPWIDGET = new ComponentName(AppContext.getContext(),
				HcPrivacyBoxWidgetProviderExt.class.getName());
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public synchronized static PrivacyBoxWidgetProviderBase getInstance() {
		if (sInstance == null) {
			sInstance = new HcPrivacyBoxWidgetProviderExt();
		}
		return sInstance;
	}
}
