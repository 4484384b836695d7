/*
 * Handles the Test button in the LED color picker. It posts a notification that lights the LED in
 * the picked color, remembers that color, and then shows a fresh picker. On devices where
 * SenderUtils.needsScreenOffForLedTest returns true, a notice is shown first, and its OK opens the
 * picker.
 */
package com.velrodex.sender;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.velrodex.nextsms.R;
import com.velrodex.nextsms.views.ColorPickerView;

class PrivacyPreference$LedColorTestClickListener implements DialogInterface.OnClickListener {
	final PrivacyPreference preference;

	PrivacyPreference$LedColorTestClickListener(PrivacyPreference preference) {
		this.preference = preference;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (this.preference.colorPickerView == null)
			return;
		if (!(this.preference.colorPickerView instanceof ColorPickerView))
			return;
		int color = ((ColorPickerView) this.preference.colorPickerView)
				.getColor();
		NotificationManager notificationManager = (NotificationManager) this.preference
				.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
		// Cancelling first makes every test post a fresh notification with id 777.
		// LedColorCancelClickListener and LedColorOkClickListener remove it by the same id.
		notificationManager.cancel(777);
		Notification notification = new Notification(R.drawable.ic_velrodex,
				this.preference.getApplicationContext().getString(
						R.string.test_ledcolor_notification_title), 0L);
		notification.ledARGB = color;
		// ledOnMS is 1, and ledOffMS keeps the int default of 0.
		notification.ledOnMS = 1;
		Intent intent = new Intent();
		// An empty intent with request code 0. FLAG_UPDATE_CURRENT reuses a matching pending
		// intent, and newer Android releases require a mutability flag such as FLAG_IMMUTABLE.
		PendingIntent pendingIntent = PendingIntent.getActivity(this.preference
				.getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		notification.setLatestEventInfo(this.preference
				.getApplicationContext(), this.preference
				.getApplicationContext().getString(
						R.string.test_ledcolor_notification_title), this.preference
				.getApplicationContext().getString(
						R.string.test_ledcolor_notification_title),
				pendingIntent);
		// Without FLAG_SHOW_LIGHTS ledARGB is not applied.
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		notificationManager.notify(777, notification);
		// Seeds the next picker through setColorOrDefault, so the tested color carries over to the
		// picker shown next.
		this.preference.colorPickerIndex = color;
		if (SenderUtils.needsScreenOffForLedTest()) {
			this.preference.showLedTestNotice();
			return;
		}
		this.preference.showLedColorPicker();
	}
}
