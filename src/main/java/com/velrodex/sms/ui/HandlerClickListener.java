/*
 * Turns a view click into a message with a fixed what code, sent to the panel's mHandler.
 */
package com.velrodex.sms.ui;

import android.os.Message;
import android.view.View;

class HandlerClickListener implements View.OnClickListener {

	private int what;
	final AttachmentPanel host;

	public HandlerClickListener(AttachmentPanel host, int what) {
		this.host = host;
		this.what = what;
	}

	public void onClick(View v) {
		Message.obtain(this.host.mHandler, this.what).sendToTarget();
	}
}
