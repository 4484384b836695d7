package com.velrodex.sender;

import android.widget.TimePicker;
import android.widget.Toast;

import com.velrodex.im.VelroDexImService;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.OnTimeSetListener;

class HcTalkPreference$5 implements OnTimeSetListener {

	HcTalkPreference$5(HcTalkPreference hctalkpreference) {
		owner = hctalkpreference;
	}

	@Override
	public void onTimeSet(TimePicker timepicker, int hourOfDay, int minute) {
		String endTime = SenderConfig.getEndTime(owner
				.getApplicationContext());
		// The end time must be stored as "hour:minute" text, for example "22:30" giving 22 and 30.
		// Other text throws here.
		String parts[] = endTime.split(":");
		int endHour = Integer.parseInt(parts[0]);
		int endMinute = Integer.parseInt(parts[1]);
		if (endHour == hourOfDay && endMinute == minute) {
			Toast.makeText(owner
					.getApplicationContext(), owner
					.getString(R.string.hctalkstartequalend), 0).show();
		} else {
			SenderConfig.setStartTime(owner
					.getApplicationContext(), hourOfDay, minute);
			// The summary is read back from the config so it shows the stored form. Alarms are
			// then rescheduled for the new start.
			owner.startTimePreference.setSummary(SenderConfig
					.getStartTime(owner
							.getApplicationContext()));
			VelroDexImService.scheduleAlarms(1);
		}
	}

	final HcTalkPreference owner;
}
