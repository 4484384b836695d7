/*
 * Runs the reminder service's work on the thread of the given looper, one queued message at a
 * time. Each message carries the start id in arg1 and the triggering intent in obj. Either repeat
 * action goes to the service's reminder handling, and a delete action cancels both the repeat and
 * reminder alarms. Every message, whatever its action, ends by releasing the wake lock tied to its
 * start id.
 */
package com.velrodex.sms.transaction;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class ReminderHandler extends Handler {
	final ReminderReceiverService service;

	public ReminderHandler(ReminderReceiverService reminderReceiverService,
			Looper looper) {
		super(looper);
		service = reminderReceiverService;
	}

	@Override
	public void handleMessage(Message msg) {
		int serviceId = msg.arg1;
		Intent intent = (Intent) msg.obj;
		String action = intent.getAction();
		if (ReminderReceiverService.repeatAction.equals(action)
				|| ReminderReceiverService.privacyRepeatAction.equals(action)) {
			service.handleReminder(intent);
		} else if (Intent.ACTION_DELETE.equals(action)) {
			ReminderReceiver.cancelRepeatAlarm(service.appContext);
			ReminderReceiver.cancelReminderAlarm(service.appContext);
		}
		// finish the request started with this id
		ReminderReceiverService.releaseWakeLock(service, serviceId);
	}
}
