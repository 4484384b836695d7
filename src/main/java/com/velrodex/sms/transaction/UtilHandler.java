package com.velrodex.sms.transaction;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.velrodex.sms.SmsPopupItem;

/**
 * Runs one notification action of HcSmsUtilService on its worker thread. The intent's extras are
 * the message item (SmsPopupItem.toBundle) that the action applies to; the notification is drawn
 * again afterwards.
 */
final class UtilHandler extends Handler {
	private final HcSmsUtilService service;

	UtilHandler(HcSmsUtilService service, Looper looper) {
		super(looper);
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		Intent intent = (Intent) msg.obj;
		String action = intent.getAction();
		if (intent.getExtras() != null && !HcSmsUtilService.ACTION_UPDATE_NOTIFICATION.equals(action)) {
			SmsPopupItem item = new SmsPopupItem(service.context, intent.getExtras());
			if (HcSmsUtilService.ACTION_MARK_THREAD_READ.equals(action)) {
				item.markThreadRead();
			} else if (HcSmsUtilService.ACTION_MARK_MESSAGE_READ.equals(action)) {
				item.markAsRead();
			} else if (HcSmsUtilService.ACTION_DELETE_MESSAGE.equals(action)) {
				item.delete();
			}
		}
		ConversationIntents.refreshNotification(service.context);
		HcSmsUtilService.finishStartingService2(service, msg.arg1);
	}
}
