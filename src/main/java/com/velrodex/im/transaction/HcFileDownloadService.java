/*
 * Downloads media files named in start intents. onStart adds each URL to a static FIFO queue and
 * posts the intent to a DownloadHandler on a background HandlerThread. That thread runs
 * processQueue, which takes the queue head, finds the matching message row and downloads the file
 * under the storage root. It then records the local path and recurses until the queue is empty.
 * The static lock guards each access to the queue.
 */
package com.velrodex.im.transaction;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;
import android.widget.Toast;

import com.velrodex.im.providers.MsgTable;
import com.velrodex.im.util.ImDataHelper;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.R;
import com.velrodex.sender.DefaultSmsHelper;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.transaction.ConversationIntents;
import com.velrodex.sms.ui.MergedMessageCursor;
import com.velrodex.sms.util.HttpHelper;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;

public class HcFileDownloadService extends Service {
	/**
	 * Created in onCreate. Before that, the static helpers treat the queue as empty and enqueueUrl
	 * drops URLs.
	 */
	public static LinkedList<String> pendingUrls;

	public static final Object lock = new Object();

	public static void enqueueUrl(String url) {
		synchronized (lock) {
			// Duplicates are skipped, so a URL already waiting is queued only once.
			if (pendingUrls != null && !pendingUrls.contains(url))
				pendingUrls.offer(url);
    	}
	}

	public static String getUrl() {
		synchronized (lock) {
			if (pendingUrls != null)
				return pendingUrls.peek();
			else
				return null;
    	}
	}

	public static void removeUrl(String url) {
		synchronized (lock) {
			if (pendingUrls != null)
				pendingUrls.remove(url);
		}
	}

	public static boolean containsUrl(String url) {
		synchronized (lock) {
			if (pendingUrls != null)
				return pendingUrls.contains(url);
			else
				return false;
    	}
	}

	private Looper looper;

	private DownloadHandler handler;

	private boolean busy = false;

	/**
	 * Built without a looper, so it posts to the thread that constructs the service. It shows the
	 * same failure toast whatever message arrives.
	 */
	public Handler uiHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			Toast.makeText(HcFileDownloadService.this,
					R.string.message_download_failed_title, Toast.LENGTH_SHORT).show();

		}

	};

	public void onCreate() {
		HandlerThread worker = new HandlerThread("", Process.THREAD_PRIORITY_BACKGROUND);

		worker.start();

		pendingUrls = new LinkedList<String>();

		looper = worker.getLooper();

		handler = new DownloadHandler(this, looper);
	}

	public void onDestroy() {
		looper.quit();
	}

	public void onStart(Intent intent, int startId) {
		if (intent != null) {
			String url = intent.getStringExtra("download_url");
			if (!TextUtils.isEmpty(url))
				enqueueUrl(url);
			Message msg = handler.obtainMessage();
			msg.arg1 = startId;
			msg.obj = intent;
			handler.sendMessage(msg);
		}
	}

	public IBinder onBind(Intent intent) {
		return null;
	}

	public synchronized void processQueue() {
		// busy stays set for the whole attempt, so a second run can't start while one is active.
		if (busy) {
			return;
		}
		if (pendingUrls == null) {
			return;
		}

		String url = HcFileDownloadService.getUrl();
		if (url == null) {
			return;
		}

		if (!url.startsWith("http")) {
			removeUrl(url);
			processQueue();
			return;
		}

		// The name is everything after the last '='. A URL ending in "?id=a.jpg" gives "a.jpg",
		// and a URL with no '=' gives the whole URL.
		String fileName = url.substring(url.lastIndexOf("=") + 1);

		Cursor c = null;
		// Stays true on failure, so the notification is still shown then
		boolean state = true;
		long mediaId = 0;
		long msgId = 0;
		String picname = "";
		String filename = "";
		String from = "";
		long downloadSize = 0;

		try {
			busy = true;

			c = getApplicationContext().getContentResolver().query(
					MsgTable.CONTENT_URI, MergedMessageCursor.imColumns,
					"media_type>0 and media_uri=?",
					new String[] { url }, "timestamp desc");
			// Columns are read by position from the imColumns projection, and the newest matching
			// row is used.
			if (c != null && c.moveToFirst()) {
				mediaId = c.getLong(1);
				picname = c.getString(4);
				msgId = c.getLong(2);
				downloadSize = c.getLong(5);
				filename = c.getString(9);
				from = ImDataHelper.getMsgFrom(getApplicationContext(), msgId);

				String toPath = SenderUtils.getStorageRoot() + "/velrodex/xmms/" + fileName;
				File baseDir = new File(SenderUtils.getStorageRoot() + "/velrodex/xmms");
				String basePath = baseDir.getCanonicalPath() + File.separator;
				// Rejects an empty name and any name, such as one with "../", that resolves
				// outside velrodex/xmms. The IOException then takes the failure path.
				if (fileName.length() == 0
						|| !new File(toPath).getCanonicalPath().startsWith(basePath)) {
					throw new IOException("Invalid file name: " + fileName);
				}
				String localPath = HttpHelper.downloadWithProgressBroadcast(
						url, toPath, SenderConfig.getAuthUser(getApplicationContext()),
						SenderConfig.getAuthToken(getApplicationContext()), mediaId, this);
				if (!TextUtils.isEmpty(localPath))
					ImDataHelper.updateMediaUri(MmsApp.getContext(), url,
							localPath);
			} else {
				// With no matching message row, nothing is downloaded and no notification is
				// shown.
				state = false;
			}

		} catch (Exception e) {
			Message msg = handler.obtainMessage();
			msg.arg1 = 9999;
			msg.obj = R.string.message_download_failed_title;
			uiHandler.sendMessage(msg);

		} finally {
			if (c != null) {
				c.close();
			}
			busy = false;
			Intent intent = new Intent("com.velrodex.im.UPDATE_UI");
			intent.putExtra("update_type", 1);
			sendBroadcast(intent);
			// The screen is woken only when privacy mode is off and screen wake is on.
			if (state && SenderConfig.isImNotificationEnabled(getApplicationContext())) {
				if (!SenderConfig.isPrivacyModeEnabled(MmsApp.getContext()) && SenderConfig.isScreenWakeEnabled(MmsApp.getContext())) {
					DefaultSmsHelper.wakeScreen(HcFileDownloadService.this);
				}
				ConversationIntents.updateNotifications(MmsApp.getContext(), true, 0);
				ConversationIntents.showNewMessageNotification(getApplicationContext(), from, picname, System
						.currentTimeMillis(), downloadSize, msgId, mediaId,
						filename, true);
			}
			
		}
		// The URL leaves the queue only after the attempt, whether it failed or not, so the
		// recursive call sees the next entry.
		removeUrl(url);

		processQueue();

	}
    
	final void onDownloadRequested() {
		// Skipped while a run is busy, since that run's recursion reaches any URL added meanwhile.
		// stopSelf follows a finished drain.
		if (!busy) {
			processQueue();
			stopSelf();
		}

	}
}
