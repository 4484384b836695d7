package com.velrodex.sms.ui.myhc;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.im.providers.MsgTable;
import com.velrodex.nextsms.R;
import com.velrodex.providers.HcSysProvider;

/**
 * Posts the notifications of new activities and of friend validation requests. Tapping one opens
 * this screen, which hands on to the notices manager at the matching tab ("position": 0 validation
 * requests, 1 activities).
 */
public class NotifyAgentActivity extends Activity {
	private static final String CHANNEL_ID = "notify_agent";
	private static final int ACTIVITY_NOTIFICATION_ID = 930;
	private static final int VALIDATE_NOTIFICATION_ID = 940;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(this, NotifyManagerFragActivity.class);
		intent.putExtra("position", getIntent().getIntExtra("position", 0));
		startActivity(intent);
		finish();
	}

	private static int count(Context context, android.net.Uri uri, String where, String[] args) {
		Cursor c = context.getContentResolver().query(uri, null, where, args, null);
		if (c == null) {
			return 0;
		}
		try {
			return c.getCount();
		} finally {
			c.close();
		}
	}

	public static boolean hasPendingFriendRequests(Context context) {
		return count(context, MsgTable.systemUri, "msgtype=? AND readstate=?", new String[] { "7", "0" }) > 0;
	}

	public static boolean hasUnreadActivities(Context context) {
		return count(context, HcSysProvider.ACTIVITY_URI, "read=?", new String[] { "0" }) > 0;
	}

	/** index 0 is the notification of the latest activity. */
	public static void cancelActivityNotification(Context context, int index) {
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
				.cancel(ACTIVITY_NOTIFICATION_ID + index);
	}

	private static void post(Context context, int id, int position, String title, String text) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			if (manager.getNotificationChannel(CHANNEL_ID) == null) {
				manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
						context.getString(R.string.global_notificaiton), NotificationManager.IMPORTANCE_DEFAULT));
			}
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		Intent intent = new Intent(context, NotifyAgentActivity.class).putExtra("position", position)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		builder.setSmallIcon(R.drawable.ic_notice).setContentTitle(title).setContentText(text).setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(context, position, intent,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		manager.notify(id, builder.build());
	}

	/**
	 * Shows the newest unread activity and marks it read, so it is announced once.
	 */
	public static void postLatestActivityNotification() {
		Context context = MmsApp.getContext();
		Cursor c = context.getContentResolver().query(HcSysProvider.ACTIVITY_URI, null, "read=?",
				new String[] { "0" }, "_id desc");
		if (c == null) {
			return;
		}
		try {
			if (c.moveToFirst()) {
				post(context, ACTIVITY_NOTIFICATION_ID, 1, c.getString(c.getColumnIndex("title")),
						c.getString(c.getColumnIndex("body")));
				ContentValues values = new ContentValues();
				values.put("read", 1);
				context.getContentResolver().update(HcSysProvider.ACTIVITY_URI, values, "_id=?",
						new String[] { c.getString(c.getColumnIndex("_id")) });
			}
		} finally {
			c.close();
		}
	}

	public static void postValidateFriendNotification() {
		Context context = MmsApp.getContext();
		post(context, VALIDATE_NOTIFICATION_ID, 0, context.getString(R.string.global_notificaiton),
				context.getString(R.string.notimanage_new_validate));
	}
}
