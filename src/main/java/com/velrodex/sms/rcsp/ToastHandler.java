/*
 * Shows a long toast for the two codes that ST.finishTransaction sends: 1 shows the
 * "message_queued" text and 2 the "download_later" text.
 */
package com.velrodex.sms.rcsp;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.velrodex.sender.SenderUtils;

class ToastHandler extends Handler {
	final ST service;

	ToastHandler(ST service) {
		super();
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		{
			String text = null;
			// Any other code leaves text null, so nothing is shown.
			if (msg.what == 1) {
				text = SenderUtils.getString("message_queued");
			} else if (msg.what == 2) {
				text = SenderUtils.getString("download_later");
			}
			if (text != null) {
				Toast.makeText(service, text, Toast.LENGTH_LONG).show();
			}
		}
	}
}
