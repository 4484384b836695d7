/*
 * Widget preference subclass whose only addition is a debug log written on construction.
 */
package com.velrodex.sms.ext;

import com.velrodex.annotation.KCM;
import com.velrodex.common.Logger;
import com.velrodex.sender.HcWidgetPreference;

@KCM
public class HcWidgetPreferenceExt extends HcWidgetPreference {
	public HcWidgetPreferenceExt(){
		Logger.d("", "test");
	}
}
