package com.velrodex.sender;

import android.widget.TimePicker;
import android.widget.Toast;

import com.velrodex.im.VelroDexImService;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.OnTimeSetListener;

class HcTalkPreference$6 implements OnTimeSetListener {

	HcTalkPreference$6(HcTalkPreference hctalkpreference) {
		owner = hctalkpreference;
	}

	@Override
	public void onTimeSet(TimePicker timepicker, int hourOfDay, int minute) {
		String startTime = SenderConfig
				.getStartTime(owner.getApplicationContext());
		// The start time must be stored as "hour:minute" text, for example "07:05" giving 7 and 5.
		// Other text throws here.
		String parts[] = startTime.split(":");
		int startHour = Integer.parseInt(parts[0]);
		int startMinute = Integer.parseInt(parts[1]);
		if (startHour == hourOfDay && startMinute == minute) {
			Toast.makeText(owner
					.getApplicationContext(), owner
					.getString(R.string.hctalkstartequalend), 0).show();
		} else {
			SenderConfig.setEndTime(owner
					.getApplicationContext(), hourOfDay, minute);
			// The summary is read back from the config so it shows the stored form. Alarms are
			// then rescheduled for the new end.
			owner.endTimePreference.setSummary(SenderConfig
					.getEndTime(owner
							.getApplicationContext()));
			VelroDexImService.scheduleAlarms(1);
		}
	}

	final HcTalkPreference owner;
}
