package com.velrodex.common;

import android.app.NotificationManager;
import android.content.Context;

import com.velrodex.nextsms.MmsApp;

import java.util.HashMap;

/**
 * The notification manager and one notification id per key, for services that show a
 * notification per item (a skin download each). Ids start above the app's fixed ones.
 */
public class NotificationHelper {
	private static final HashMap<String, Integer> ids = new HashMap<String, Integer>();
	private static int nextId = 10000;

	public static NotificationManager getNotificationManager() {
		return (NotificationManager) MmsApp.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public static synchronized int getNotificationId(String key) {
		Integer id = ids.get(key);
		if (id == null) {
			id = Integer.valueOf(nextId++);
			ids.put(key, id);
		}
		return id.intValue();
	}
}
