package com.velrodex.sms.transaction;

import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;
import android.widget.Toast;

import com.velrodex.common.CompatForegroundService;
import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.util.HttpHelper;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.LinkedList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Downloads queued links into the hcmms folder under the storage root, one at a time. The queue is
 * static and guarded by queueLock.
 */
public class HcMmsPlusDownloadService extends CompatForegroundService {
	/**
	 * Every access to downloadQueue synchronizes on this lock, including reads.
	 */
	public static final Object queueLock = new Object();
	public static LinkedList<String> downloadQueue;
	private boolean downloading;
	private DownloadHandler workerHandler;
	private Looper looper;

	/**
	 * Created on the thread that builds the service, so the toast is shown there. It ignores the
	 * message contents and always shows the download-failed title.
	 */
	public Handler toastHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Toast.makeText(HcMmsPlusDownloadService.this,
					R.string.message_download_failed_title, Toast.LENGTH_SHORT)
					.show();
		}
	};

	/**
	 * Does nothing before onCreate has created the queue. A URL already queued is not added again.
	 */
	static public void addUrl(String url) {
		synchronized (queueLock) {
			if (downloadQueue != null && !downloadQueue.contains(url)) {
				downloadQueue.offer(url);
			}
		}
	}

	static public String getUrl() {
		synchronized (queueLock) {
			return downloadQueue != null ? downloadQueue.peek() : null;
		}
	}

	static public void removeUrl(String url) {
		synchronized (queueLock) {
			if (downloadQueue != null) {
				downloadQueue.remove(url);
			}
		}
	}

	static public boolean containsUrl(String url) {
		synchronized (queueLock) {
			return downloadQueue != null ? downloadQueue.contains(url) : false;
		}
	}

	@Override
	public void onCreate() {
		HandlerThread thread = new HandlerThread("", Process.THREAD_PRIORITY_BACKGROUND);
		thread.start();
		// The queue is created here, so the static helpers are no-ops until the service exists.
		downloadQueue = new LinkedList<String>();
		looper = thread.getLooper();
		workerHandler = new DownloadHandler(this, looper);
	}

	@Override
	public void onDestroy() {
		looper.quit();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// The intent goes to the worker even when it carries no URL. arg1 keeps the startId for
		// the handler.
		if (intent != null) {
			String url = intent.getStringExtra("download_url");
			if (!TextUtils.isEmpty(url)) {
				addUrl(url);
			}
			Message msg = workerHandler.obtainMessage();
			msg.arg1 = startId;
			msg.obj = intent;
			workerHandler.sendMessage(msg);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Each branch removes the head URL before recursing, so the queue shrinks every call.
	 * Recursion depth grows with the number of rejected or finished URLs.
	 */
	public synchronized void processNextDownload() {
		if (!downloading && downloadQueue != null) {
			String url = getUrl();
			if (url != null) {
				// Entries that do not start with "http" are dropped without a download.
				if (!url.startsWith("http")) {
					removeUrl(url);
					processNextDownload();
				} else {
					Pattern pattern = Pattern.compile("=([a-z,A-Z,:,/,.,=,?,0-9]*):");
					Matcher linkMatcher = pattern.matcher(url);
					if (linkMatcher.find()) {
						String link = linkMatcher.group();
						if (TextUtils.isEmpty(link)) {
							removeUrl(url);
							processNextDownload();
							return;
						}
						link = link.substring(1, link.length() - 1);
						// Rejects names whose canonical path leaves the hcmms folder, such as ones
						// using "..", before anything is written.
						if (!isInsideFolder(new File(SenderUtils.getStorageRoot() + "/velrodex/hcmms/"),
								new File(SenderUtils.getStorageRoot() + "/velrodex/hcmms/" + link))) {
							removeUrl(url);
							processNextDownload();
							return;
						}
						
						// Set inside the synchronized method so finishIfIdle does not stop the
						// service mid-download.
						downloading = true;
						try {
							HttpHelper
									.downloadWithName(url, SenderUtils.getStorageRoot() + "/velrodex/hcmms/" + link);
							SenderUtils.getMediaScanner(HcMmsPlusDownloadService.this)
									.scanDirectories(
											new String[] { SenderUtils.getStorageRoot() + "/velrodex/hcmms/" },
											"external");
						} catch (Exception e) {
							Message msg = workerHandler.obtainMessage();
							msg.arg1 = 9999;
							msg.obj = R.string.message_download_failed_title;
							toastHandler.sendMessage(msg);
						} finally {
							downloading = false;
							// Sent from finally, so listeners are told after both success and
							// failure.
							Intent intent = new Intent("com.velrodex.tts.NOTIFICATION");
							intent.putExtra("update_type", 1);
							sendBroadcast(intent);
						}
						removeUrl(url);
						processNextDownload();
					} else {
						removeUrl(url);
						processNextDownload();
					}
				}

			}
		}
	}

	/**
	 * Requires a trailing separator on base, so the folder itself and sibling names that merely
	 * share the prefix do not count as inside. An IOException counts as outside.
	 */
	private static boolean isInsideFolder(File base, File target) {
		try {
			String basePath = base.getCanonicalPath();
			String targetPath = target.getCanonicalPath();
			return targetPath.startsWith(basePath + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Only acts when no download is running. It drains the queue synchronously and then stops the
	 * service.
	 */
	final void finishIfIdle() {
		if (!downloading) {
			processNextDownload();
			stopSelf();
		}
	}

	static public String extractDownloadUrl(String mmsurlString) {
		if (TextUtils.isEmpty(mmsurlString)) {
			return null;
		}
		Pattern pattern = Pattern.compile("\\(([a-z,A-Z,:,/,.,=,?,0-9]{6,100})\\)");
		Pattern pattern2 = Pattern.compile("\\[([a-z,A-Z,:,/,.,=,?,0-9]{6,100})\\]");
		boolean isfind = false;
		Matcher mmsurlMatcher = pattern.matcher(mmsurlString);
		if (mmsurlMatcher.find()) {
			isfind = true;
		} else {
			mmsurlMatcher = pattern2.matcher(mmsurlString);
			if (mmsurlMatcher.find()) {
				isfind = true;
			}
		}

		if (isfind) {
			String url = mmsurlMatcher.group();
			url = url.substring(1, url.length() - 1);
			if (url.indexOf("http://files.example/files?link=") == 0) {
				String[] tmps = url.split("\\?link=");
				// Exactly one "?link=" is accepted. Any other count yields null.
				if (tmps != null && tmps.length == 2) {
					final String link = tmps[1];

					String decodeKey = "";
					if (mmsurlMatcher.find()) {
						decodeKey = mmsurlMatcher.group();
						decodeKey = decodeKey.substring(1, decodeKey.length() - 1);
					}

					if (TextUtils.isEmpty(link) || TextUtils.isEmpty(decodeKey)) {
						return null;
					}
					FilenameFilter filterFile = new FilenameFilter() {

						public boolean accept(File dir, String name) {

							if (!TextUtils.isEmpty(name) && name.startsWith(link)) {
								return true;
							}
							return false;
						}
					};
					File file = new File(SenderUtils.getStorageRoot()
							+ "/velrodex/hcmms/");

					if (file.isDirectory()) {
						File tmp[] = file.listFiles(filterFile);

						// Only offer the link when the file has not been downloaded yet
						if (tmp == null || tmp.length == 0) {
							return HttpHelper.chatDomainA + "/d?l=" + link + ":" + decodeKey;
						}
					}
				}
			}
		}
		return null;
	}
}
