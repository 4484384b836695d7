/*
 * Handles PrivacyService start requests on the given looper. msg.obj carries the start intent and
 * msg.arg1 its start id, and a sync-message action calls syncIfIdle.
 */
package com.velrodex.sms.ui.privacy;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class PrivacyServiceHandler extends Handler {
	final PrivacyService service;

	/**
	 * 构造函数,设置对应服务.
	 * 
	 * @param service
	 *            服务对象.
	 * @param looper
	 *            循环对象.
	 */
	public PrivacyServiceHandler(PrivacyService service, Looper looper) {
		super(looper);
		this.service = service;
	}

	/**
	 * 消息处理.
	 * 
	 * @param msg
	 *            消息.
	 */
	@Override
	public void handleMessage(Message msg) {
		int serviceId = msg.arg1;
		Intent intent = (Intent) msg.obj;
		if (intent != null) {
			String action = intent.getAction();
			if ("com.velrodex.sms.privacy.SYNC_MESSAGE".equals(action)) {
				service.syncIfIdle();
			}
		}
		// Runs for every message, including a null intent or any other action, so each start id
		// reaches stopServiceAndReleaseLock.
		PrivacyService.stopServiceAndReleaseLock(service, serviceId);
	}
}
