/*
 * App widget provider that names its own class as the widget component and is reached through one
 * lazily created shared instance.
 */
package com.velrodex.sms.ext;

import android.content.ComponentName;

import com.velrodex.annotation.KCM;
import com.velrodex.util.AppContext;
import com.velrodex.sms.widget.AppWidgetProviderBase;

@KCM
public class HcAppWidgetProviderExt extends AppWidgetProviderBase {
	public HcAppWidgetProviderExt(){
	THIS_APPWIDGET = new ComponentName(AppContext.getContext(),
			HcAppWidgetProviderExt.class.getName());
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public synchronized static  AppWidgetProviderBase getInstance() {
		if (sInstance == null) {
			sInstance = new HcAppWidgetProviderExt();
		}
		return sInstance;
	}
}
