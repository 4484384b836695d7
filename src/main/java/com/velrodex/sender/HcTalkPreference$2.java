package com.velrodex.sender;

import com.velrodex.im.VelroDexImService;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.preference.ListPreference;
import com.velrodex.nextsms.preference.OnPreferenceChangeListener;
import com.velrodex.nextsms.preference.Preference;

class HcTalkPreference$2 implements OnPreferenceChangeListener {

	HcTalkPreference$2(HcTalkPreference hctalkpreference) {
		owner = hctalkpreference;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		String newValues = (String) newValue;
		if (SenderConfig.MODE_TIME_RANGE.equals(newValue)) {
			owner.endTimePreference.setEnabled(true);
			owner.startTimePreference.setEnabled(true);
		} else {
			owner.endTimePreference.setEnabled(false);
			owner.startTimePreference.setEnabled(false);
		}
		SenderConfig.setMode(MmsApp.getContext(),
				newValues);
		// Alarms are rescheduled so they follow the new mode straight away.
		VelroDexImService.scheduleAlarms(1);
		((ListPreference) preference).setValue((String) newValue);
		return false;
	}

	final HcTalkPreference owner;
}
