package com.velrodex.sender;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;

import com.velrodex.nextsms.R;
import com.velrodex.nextsms.views.ColorPickerView;

/**
 * Test button of the LED color picker: lights the LED with the picker's current color.
 */
class PrivacyPreference$LedColorTestClickListener implements DialogInterface.OnClickListener {
	final PrivacyPreference preference;

	PrivacyPreference$LedColorTestClickListener(PrivacyPreference paramPrivacyPreference) {
		this.preference = paramPrivacyPreference;
	}

	@Override
	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		// Does nothing if no picker has been built.
		if (this.preference.colorPickerView == null)
			return;
		if (!(this.preference.colorPickerView instanceof ColorPickerView))
			return;
		int i = ((ColorPickerView) this.preference.colorPickerView)
				.getColor();
		NotificationManager localNotificationManager = (NotificationManager) this.preference
				.getApplicationContext().getSystemService("notification");
		// Cancelling first makes every test post a fresh notification with id 777.
		// LedColorCancelClickListener and LedColorOkClickListener remove it by the same id.
		localNotificationManager.cancel(777);
		Notification localNotification = new Notification(R.drawable.ic_velrodex,
				this.preference.getApplicationContext().getString(
						R.string.test_ledcolor_notification_title), 0L);
		localNotification.ledARGB = i;
		localNotification.ledOnMS = 1;
		Intent localIntent = new Intent();
		PendingIntent localPendingIntent = PendingIntent.getActivity(this.preference
				.getApplicationContext(), 0, localIntent, 134217728 | PendingIntent.FLAG_IMMUTABLE);
		localNotification.setLatestEventInfo(this.preference
				.getApplicationContext(), this.preference
				.getApplicationContext().getString(
						R.string.test_ledcolor_notification_title), this.preference
				.getApplicationContext().getString(
						R.string.test_ledcolor_notification_title),
				localPendingIntent);
		// Bit 1 is Notification.FLAG_SHOW_LIGHTS, without which ledARGB is not applied.
		localNotification.flags |= 1;
		localNotificationManager.notify(777, localNotification);
		// Remembered so the reopened picker starts on the tested color.
		this.preference.colorPickerIndex = i;
		// Devices that show the light only with the screen off get a notice first; its OK reopens
		// the picker.
		if (SenderUtils.needsScreenOffForLedTest()) {
			this.preference.showLedTestNotice();
			return;
		}
		this.preference.showLedColorPicker();
	}
}
