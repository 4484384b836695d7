package com.velrodex.im;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * When the alarm goes off, reschedules the IM service according to the schedule preference.
 */
public class AlarmReceiver2 extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// Reason 1 makes scheduleAlarms suspend or resume the service itself, not just end the
		// session or arm the start alarm.
		VelroDexImService.scheduleAlarms(1);
	}
}
