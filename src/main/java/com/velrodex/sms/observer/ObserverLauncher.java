package com.velrodex.sms.observer;

import android.database.Cursor;
import android.net.Uri;
import android.provider.Telephony;

import com.velrodex.nextsms.MmsApp;

/**
 * Loads every conversation into the registry on a background thread, so searches over the
 * conversations find them without querying.
 */
public class ObserverLauncher {

	public static void start() {
		ObserverStatus.started = true;
		ObserverStatus.loading = true;
		new Thread(new Runnable() {
			public void run() {
				try {
					Uri uri = Telephony.Threads.CONTENT_URI.buildUpon().appendQueryParameter("simple", "true").build();
					Cursor cursor = MmsApp.getContext().getContentResolver().query(uri,
							ConversationEntry.PROJECTION, null, null, null);
					if (cursor != null) {
						try {
							while (cursor.moveToNext()) {
								ConversationEntry.from(MmsApp.getContext(), cursor);
							}
						} finally {
							cursor.close();
						}
					}
				} finally {
					ObserverStatus.loading = false;
				}
			}
		}).start();
	}
}
