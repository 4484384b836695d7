package com.velrodex.sender;

import android.text.format.DateFormat;

import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.HcDialog;
import com.velrodex.nextsms.dialog.HcTimePickerDialog;
import com.velrodex.nextsms.preference.OnPreferenceClickListener;
import com.velrodex.nextsms.preference.Preference;

import java.util.Calendar;

class HcTalkPreference$4 implements OnPreferenceClickListener {

	HcTalkPreference$4(HcTalkPreference hctalkpreference) {
		owner = hctalkpreference;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		Calendar calendar = SenderConfig.getStartCalendar(owner
				.getApplicationContext());
		HcDialog dialog = new HcTimePickerDialog(owner, owner.startTimeListener,
				calendar.get(Calendar.HOUR_OF_DAY),
				calendar.get(Calendar.MINUTE), DateFormat.is24HourFormat(owner));
		dialog.setTitle(R.string.pref_hctalk_starttime_title);
		dialog.show();
		return false;
	}

	final HcTalkPreference owner;
}
