package com.velrodex.sms.transaction;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.Telephony;
import android.text.TextUtils;

import com.google.android.mms.util.SqliteWrapper;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.SmsMmsHelper;
import com.velrodex.sms.ui.DevileryReportActivity;
import com.velrodex.sms.ui.privacy.PrivacyConversationList;
import com.velrodex.sms.util.ContactCache;
import com.velrodex.sms.util.PrivacyHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.SortedSet;

/**
 * The status-bar notifications of the app: unread messages (id 321), unread private messages
 * (324), messages that failed to send (789), delivery reports (531), the LED test (777) and the
 * notification test (888). Each refresh reads the current state from the message stores, so a
 * notification disappears once nothing is left to report. The ids posted so far are kept in
 * getActiveNotifications.
 */
public class ConversationIntents {

	public static final int MESSAGE_NOTIFICATION_ID = 321;
	public static final int PRIVACY_NOTIFICATION_ID = 324;
	public static final int DELIVERY_NOTIFICATION_ID = 531;
	public static final int LED_TEST_NOTIFICATION_ID = 777;
	public static final int FAILED_NOTIFICATION_ID = 789;
	public static final int CUSTOM_NOTIFICATION_ID = 888;

	private static final String CHANNEL_ID = "messages";
	private static final Uri SMS_INBOX_URI = Uri.parse("content://sms/inbox");
	private static final Uri SMS_URI = Uri.parse("content://sms");

	private static final Map<Integer, Boolean> activeNotifications = new HashMap<Integer, Boolean>();
	private static boolean sendFailed = false;
	private static String lastDeliveryText = null;
	// the arguments of the last test notification, which a redraw shows again
	private static Object[] customArgs;

	public static Map<Integer, Boolean> getActiveNotifications() {
		return activeNotifications;
	}

	public static boolean isNotificationActive(int id) {
		Boolean active = activeNotifications.get(id);
		return active != null && active;
	}

	public static String[] getMmsProjection() {
		return new String[] { "_id", "date", "thread_id", "sub", "sub_cs" };
	}

	public static String decodeSubject(String subject, int charset) {
		if (TextUtils.isEmpty(subject)) {
			return subject;
		}
		return SmsMmsHelper.newEncodedString(charset, subject).getString();
	}

	/** "on,off" in milliseconds, e.g. "500,2000"; null when the text is no such pair. */
	public static int[] parseLedPattern(String pattern) {
		if (pattern == null) {
			return null;
		}
		String[] parts = pattern.split(",");
		if (parts.length != 2) {
			return null;
		}
		try {
			int[] result = new int[] { Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()) };
			return result[0] < 0 || result[1] < 0 ? null : result;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** Comma-separated millisecond lengths, off first; null when the text is no such list. */
	public static long[] parseVibratePattern(String pattern) {
		if (TextUtils.isEmpty(pattern)) {
			return null;
		}
		String[] parts = pattern.split(",");
		long[] result = new long[parts.length];
		try {
			for (int i = 0; i < parts.length; i++) {
				result[i] = Long.parseLong(parts[i].trim());
				if (result[i] < 0) {
					return null;
				}
			}
		} catch (NumberFormatException e) {
			return null;
		}
		return result;
	}

	public static int getCountIcon(int count, int defaultIcon) {
		return count > 0 ? defaultIcon : 0;
	}

	// ---- posting

	private static NotificationManager getManager(Context context) {
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= 26 && manager.getNotificationChannel(CHANNEL_ID) == null) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					context.getString(R.string.pref_notif_cat), NotificationManager.IMPORTANCE_HIGH));
		}
		return manager;
	}

	private static String suffixed(String key, String suffix) {
		return TextUtils.isEmpty(suffix) ? key : key + "_" + suffix;
	}

	/**
	 * A notification that opens intent; with alert it sounds, vibrates and blinks as the
	 * notification settings (those of the contact suffix, when given) say.
	 */
	private static Notification build(Context context, Intent intent, int icon, String ticker,
			CharSequence title, CharSequence text, long when, int count, boolean alert, String suffix) {
		Notification.Builder builder = Build.VERSION.SDK_INT >= 26 ? new Notification.Builder(
				context, CHANNEL_ID) : new Notification.Builder(context);
		builder.setSmallIcon(icon).setTicker(ticker).setContentTitle(title).setContentText(text)
				.setWhen(when > 0 ? when : System.currentTimeMillis()).setAutoCancel(true);
		if (count > 1) {
			builder.setNumber(count);
		}
		if (intent != null) {
			builder.setContentIntent(PendingIntent.getActivity(context, 0, intent,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		}
		if (alert) {
			SharedPreferences prefs = SenderUtils.getDefaultSharedPreferences(context);
			String ringtone = prefs.getString(suffixed("pref_key_ringtone", suffix),
					"content://settings/system/notification_sound");
			if (!TextUtils.isEmpty(ringtone)) {
				builder.setSound(Uri.parse(ringtone));
			}
			if (SenderConfig.isVibrateEnabled(context) && !"0".equals(SenderConfig.getVibrateType(context, suffix))) {
				String pattern = SenderConfig.getVibratePattern(context, suffix);
				long[] vibrate = parseVibratePattern("custom".equalsIgnoreCase(pattern)
						? SenderConfig.getCustomVibratePattern(context, suffix) : pattern);
				if (vibrate != null) {
					builder.setVibrate(vibrate);
				} else {
					builder.setDefaults(Notification.DEFAULT_VIBRATE);
				}
			}
			// The LED frequency is the blink's on and off time in ms ("0" leaves the platform's
			// light, "custom" the pattern set in its dialog); the colour is a name or "Custom".
			String frequency = SenderConfig.getLedFrequency(context, suffix);
			int[] led = parseLedPattern("custom".equalsIgnoreCase(frequency)
					? SenderConfig.getFlashLedPattern(context, suffix) : frequency + "," + frequency);
			if (led != null && led[0] > 0) {
				builder.setLights(ledColor(context, suffix), led[0], led[1]);
			}
		}
		return builder.build();
	}

	private static int ledColor(Context context, String suffix) {
		String name = SenderConfig.getLedColor(context, suffix);
		if ("Custom".equalsIgnoreCase(name)) {
			return SenderConfig.prefs(context).getInt(SenderConfig.PREF_CUSTOM_LED_COLOR_KEY,
					SenderConfig.DEFAULT_CUSTOM_LED_COLOR);
		}
		try {
			return Color.parseColor(name);
		} catch (IllegalArgumentException e) {
			return 0xff0000ff;
		}
	}

	private static void post(Context context, int id, Notification notification) {
		getManager(context).notify(id, notification);
		activeNotifications.put(id, true);
	}

	public static void cancelNotification(Context context, int id) {
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
		activeNotifications.remove(id);
	}

	public static void cancelNotification(int id) {
		cancelNotification(MmsApp.getContext(), id);
	}

	// ---- unread messages

	public static void refreshNotification(Context context) {
		refreshNotification(context, false, 0);
	}

	/**
	 * Shows the unread messages: the newest one's sender and text, and their number; with isNew
	 * the notification also alerts. Without unread messages the notification is removed.
	 */
	public static void refreshNotification(Context context, boolean isNew, int mode) {
		showMessageNotification(context, isNew, mode);
	}

	public static void showMessageNotification(Context context, boolean isNew, int mode) {
		int count = SmsMmsHelper.getUnreadCount(context, 0);
		if (count <= 0 || !SenderConfig.isNotificationEnabled(context)) {
			cancelNotification(context, MESSAGE_NOTIFICATION_ID);
			return;
		}
		long threadId = 0;
		String address = null;
		String body = null;
		long date = 0;
		boolean oneThread = true;
		Cursor c = SqliteWrapper.query(context, context.getContentResolver(), SMS_INBOX_URI,
				new String[] { "thread_id", "address", "body", "date" }, "read=0", null, "date DESC");
		if (c != null) {
			try {
				while (c.moveToNext()) {
					if (address == null) {
						threadId = c.getLong(0);
						address = c.getString(1);
						body = c.getString(2);
						date = c.getLong(3);
					} else if (c.getLong(0) != threadId) {
						oneThread = false;
					}
				}
			} finally {
				c.close();
			}
		}
		String name = address == null ? context.getString(R.string.app_label) : ContactCache
				.getInstance().formatRecipients(context, address);
		Intent intent = oneThread && threadId > 0 ? SmsMmsHelper.buildViewThreadIntent(context,
				threadId, body) : SmsMmsHelper.buildConversationListIntent(context);
		CharSequence title = count > 1 && !oneThread ? count + " " + context.getString(R.string.app_label) : name;
		post(context, MESSAGE_NOTIFICATION_ID, build(context, intent, R.drawable.icon_blue,
				name + ": " + (body == null ? "" : body), title, body, date, count, isNew, null));
	}

	public static void updateNotification(Context context) {
		refreshNotification(context, false, 0);
	}

	public static void updateNotification(Context context, boolean isNew) {
		refreshNotification(context, isNew, 0);
	}

	public static void updateNotification(Context context, long threadId, boolean isNew) {
		refreshNotification(context, isNew, 0);
	}

	public static void updateNotifications(Context context) {
		updateNotifications(context, false, 0);
	}

	public static void updateNotifications(Context context, boolean isNew) {
		updateNotifications(context, isNew, 0);
	}

	/** Redraws the unread and private-message notifications. */
	public static void updateNotifications(Context context, boolean isNew, int mode) {
		refreshNotification(context, isNew, mode);
		refreshPrivacyNotification(context, isNew, mode);
	}

	public static void updateThreadState(Context context, boolean isNew, int mode) {
		updateNotifications(context, isNew, mode);
		updateWidget(context);
	}

	public static void notifyNewMessage(Context context, boolean isNew, Intent intent) {
		refreshNotification(context, isNew, 1);
		updateWidget(context);
	}

	/** A new private message stored at messageUri. */
	public static void notifyNewMessage(Context context, boolean isNew, Uri messageUri) {
		refreshPrivacyNotification(context, isNew, 1);
		updateWidget(context);
	}

	/** The popup closed: its messages are read, so the notification keeps only what is left. */
	public static void dismissNotification(Context context) {
		refreshNotification(context, false, 0);
	}

	/** A reply was sent from the popup, which moves on to the next message. */
	public static void openReply(Context context) {
		refreshNotification(context, false, 0);
	}

	public static void notifyThreadRead(Context context, long threadId) {
		refreshNotification(context, false, 0);
		updateWidget(context);
	}

	public static void notifyServiceChange(Context context, boolean isNew) {
		refreshNotification(context, isNew, 0);
	}

	/** An IM message from address arrived and is stored under messageId in threadId. */
	public static void sendMessageIntent(Context context, String address, String body, long now,
			long sentTime, long threadId, long messageId, String jid, boolean isPrivacy) {
		String name = ContactCache.getInstance().formatRecipients(context, address);
		post(context, MESSAGE_NOTIFICATION_ID, build(context, SmsMmsHelper.buildViewThreadIntent(
				context, threadId, body), R.drawable.icon_blue, name + ": " + body, name, body, now, 1,
				true, null));
	}

	/** A picture or file from an IM contact has been downloaded. */
	public static void showNewMessageNotification(Context context, String from, String name,
			long when, long size, long messageId, long mediaId, String fileName, boolean alert) {
		String sender = ContactCache.getInstance().formatRecipients(context, from);
		String text = TextUtils.isEmpty(fileName) ? name : fileName;
		post(context, MESSAGE_NOTIFICATION_ID, build(context, SmsMmsHelper
				.buildConversationListIntent(context), R.drawable.icon_blue, sender + ": " + text, sender,
				text, when, 1, alert, null));
	}

	public static void broadcastUnreadCount(Context context) {
		refreshNotification(context, false, 0);
		updateWidget(context);
	}

	public static void broadcastThreadsDeleted(Context context) {
		new UpdateNotificationsRunnable(context).run();
		updateWidget(context);
	}

	public static void updateUnreadBadge(Context context, boolean isNew, int mode) {
		updateWidget(context);
	}

	public static void updateWidget(Context context) {
		HcAppWidgetService.updateService(context);
	}

	public static void refreshAll(Context context) {
		new RefreshAllRunnable(context).run();
	}

	// ---- private messages

	public static void refreshPrivacyNotification(Context context) {
		refreshPrivacyNotification(context, false, 0);
	}

	public static void refreshPrivacyNotification(Context context, boolean isNew, int mode) {
		showPrivacyNotification(context, isNew, mode);
	}

	/** Private messages show only the privacy settings' title and text, never their content. */
	public static void showPrivacyNotification(Context context, boolean isNew, int mode) {
		int count = PrivacyHelper.getUnreadCount(context);
		if (count <= 0) {
			cancelNotification(context, PRIVACY_NOTIFICATION_ID);
			return;
		}
		Intent intent = new Intent(context, PrivacyConversationList.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		String title = SenderConfig.getPrivacyNotificationTitle(context, null);
		String text = SenderConfig.getPrivacyNotificationMessage(context, null);
		post(context, PRIVACY_NOTIFICATION_ID, build(context, intent, R.drawable.icon_blue, title,
				title, text, 0, count, isNew, null));
	}

	// ---- failed and delivered

	public static void setFailedFlag(Context context, boolean failed) {
		sendFailed = failed;
		refreshFailedNotification(context);
	}

	public static void notifySendFailed(Context context, boolean failed) {
		setFailedFlag(context, failed);
	}

	public static void notifyDownloadFailed(Context context, long threadId) {
		post(context, FAILED_NOTIFICATION_ID, build(context, SmsMmsHelper.buildViewThreadIntent(
				context, threadId, null), R.drawable.icon_blue, context
				.getString(R.string.message_download_failed_title), context
				.getString(R.string.message_download_failed_title), null, 0, 1, true, null));
	}

	public static void updateFailedNotifications(Context context) {
		refreshFailedNotification(context);
	}

	/** Shows the number of messages that failed to send; none removes it. */
	public static void refreshFailedNotification(Context context) {
		int count = 0;
		Cursor c = SqliteWrapper.query(context, context.getContentResolver(), SMS_URI,
				new String[] { "count(*)" }, "type=" + Telephony.Sms.MESSAGE_TYPE_FAILED, null, null);
		if (c != null) {
			try {
				if (c.moveToFirst()) {
					count = c.getInt(0);
				}
			} finally {
				c.close();
			}
		}
		if (count <= 0) {
			cancelNotification(context, FAILED_NOTIFICATION_ID);
			return;
		}
		Intent intent = new Intent(context, DevileryReportActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		String title = context.getString(R.string.status_failed);
		post(context, FAILED_NOTIFICATION_ID, build(context, intent, R.drawable.icon_blue, title,
				title, count + " " + title, 0, count, sendFailed, null));
	}

	/** Sets the status column of the message at uri. */
	public static void updateStatus(Context context, Uri uri, int status) {
		ContentValues values = new ContentValues(1);
		values.put("status", status);
		SqliteWrapper.update(context, context.getContentResolver(), uri, values, null, null);
	}

	public static void notifyStatusChange(Context context, Uri uri, int status) {
		refreshFailedNotification(context);
	}

	public static void notifySendChange(Context context, Uri uri, int status) {
		refreshFailedNotification(context);
	}

	/** The message at uri has been delivered: its status is set and a report is shown. */
	public static void notifyDeliveryStatus(Context context, Uri uri, int status) {
		updateStatus(context, uri, status);
		String address = null;
		Cursor c = SqliteWrapper.query(context, context.getContentResolver(), uri,
				new String[] { "address" }, null, null, null);
		if (c != null) {
			try {
				if (c.moveToFirst()) {
					address = c.getString(0);
				}
			} finally {
				c.close();
			}
		}
		lastDeliveryText = address == null ? "" : ContactCache.getInstance().formatRecipients(context, address);
		refreshDeliveryNotification(context);
	}

	public static void refreshDeliveryNotification(Context context) {
		if (lastDeliveryText == null) {
			return;
		}
		String title = context.getString(R.string.delivery_report);
		post(context, DELIVERY_NOTIFICATION_ID, build(context, SmsMmsHelper
				.buildConversationListIntent(context), R.drawable.icon_blue, title, title,
				lastDeliveryText, 0, 1, false, null));
		lastDeliveryText = null;
	}

	// ---- given notifications

	/** Shows one queued notification item; set holds the items shown with it. */
	public static void showNotification(Context context, Intent intent, String ticker, int icon,
			boolean alert, CharSequence text, long when, String title, int mode, int ring,
			boolean custom, int led, SortedSet<NotificationItem> set) {
		int count = set == null ? 1 : set.size();
		post(context, MESSAGE_NOTIFICATION_ID, build(context, intent, icon, ticker, title, text,
				when, count, alert, null));
	}

	/** The notification test of the settings (with a contact's suffix, its own settings). */
	public static void showNotification(Context context, Intent intent, String ticker, int icon,
			boolean alert, CharSequence text, long when, String title, int mode, String suffix,
			boolean redraw) {
		showCustomNotification(context, intent, ticker, icon, alert, text, when, title, mode,
				suffix, redraw);
	}

	/** With redraw and no texts, the last custom notification is shown again. */
	public static void showCustomNotification(Context context, Intent intent, String ticker,
			int icon, boolean alert, CharSequence text, long when, String title, int mode,
			String suffix, boolean redraw) {
		if (redraw && ticker == null && text == null && customArgs != null) {
			intent = (Intent) customArgs[0];
			ticker = (String) customArgs[1];
			text = (CharSequence) customArgs[2];
			title = (String) customArgs[3];
			suffix = (String) customArgs[4];
		} else {
			customArgs = new Object[] { intent, ticker, text, title, suffix };
		}
		post(context, CUSTOM_NOTIFICATION_ID, build(context, intent, icon, ticker, title, text,
				when, 1, alert, suffix));
	}

	/**
	 * Refreshes all four notification kinds: messages, privacy, failed and delivery.
	 */
	static final class RefreshAllRunnable
		implements Runnable
	{
		final Context context;

		RefreshAllRunnable(Context context)
		{
			this.context = context;
		}

		@Override
		public void run()
		{
			ConversationIntents.refreshNotification(this.context);
			ConversationIntents.refreshPrivacyNotification(this.context);
			ConversationIntents.refreshFailedNotification(this.context);
			ConversationIntents.refreshDeliveryNotification(this.context);
		}
	}

	/**
	 * Rebuilds notifications, passing false as the second argument.
	 */
	static final class UpdateNotificationsRunnable
		implements Runnable
	{
		final Context context;

		UpdateNotificationsRunnable(Context context)
		{
			this.context = context;
		}

		@Override
		public void run()
		{
			ConversationIntents.updateNotifications(this.context, false);
		}
	}
}
