package com.velrodex.sender;

import com.velrodex.nextsms.preference.OnPreferenceChangeListener;
import com.velrodex.nextsms.preference.Preference;

class HcWidgetPreference$1 implements OnPreferenceChangeListener {

	HcWidgetPreference$1(HcWidgetPreference hcwidgetpreference) {
		owner = hcwidgetpreference;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		String value = (String) newValue;
		owner.showModePreference.setSummary(SenderConfig.getShowModeSummary(owner.getApplicationContext(), value));
		return true;
	}

	final HcWidgetPreference owner;
}
