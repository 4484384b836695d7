/*
 * Receives each start intent that HcFileDownloadService.onStart posts to the worker looper. When
 * the action check passes, it calls onDownloadRequested there, so downloads run on that background
 * thread.
 */
package com.velrodex.im.transaction;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * A Handler on the service's worker thread that processes download requests.
 */

final class DownloadHandler extends Handler {
	final HcFileDownloadService service;

	public DownloadHandler(HcFileDownloadService service, Looper looper) {
		super(looper);
		this.service = service;
	}

	public void handleMessage(Message msg) {
		int serviceId = msg.arg1;
		Intent intent = (Intent) msg.obj;
		if ((intent != null)
				&& "com.velrodex.im.DOWNLOAD_MESSAGE".endsWith(intent
						.getAction())) {
			service.onDownloadRequested();
		}
	}
}
