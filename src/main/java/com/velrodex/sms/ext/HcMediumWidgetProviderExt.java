/*
 * Medium widget provider that names its own class as its widget component and is handed out as a
 * lazily created shared instance.
 */
package com.velrodex.sms.ext;

import android.content.ComponentName;

import com.velrodex.annotation.KCM;
import com.velrodex.util.AppContext;
import com.velrodex.sms.widget.MediumWidgetProviderBase;

@KCM
public class HcMediumWidgetProviderExt extends MediumWidgetProviderBase {

	public HcMediumWidgetProviderExt() {
		THIS_APPWIDGET = new ComponentName(AppContext.getContext(),
				HcMediumWidgetProviderExt.class.getName());
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public synchronized static MediumWidgetProviderBase getInstance() {
		if (sInstance == null) {
			sInstance = new HcMediumWidgetProviderExt();
		}
		return sInstance;
	}

}
