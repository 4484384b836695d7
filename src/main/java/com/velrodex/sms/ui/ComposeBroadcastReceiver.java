/*
 * Turns two broadcast actions into handler messages on the owning compose activity. Download
 * progress and message id go to its refresh handler at once, while the send action's extras are
 * posted to its UI handler 200 ms later. Any other action is ignored.
 */
package com.velrodex.sms.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

class ComposeBroadcastReceiver extends BroadcastReceiver {
	final ComposeMessageActivity activity;

	ComposeBroadcastReceiver(ComposeMessageActivity activity) {
		this.activity = activity;
	}

	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("com.velrodex.im.MsgItem.DownLoad")) {
			int progress = intent.getIntExtra("progress", 0);
			// Missing extras default to 0, so an absent msgId arrives as a boxed 0 in message.obj.
			Long msgId = Long.valueOf(intent.getLongExtra("msgId", 0L));
			Message message = new Message();
			message.arg1 = progress;
			message.obj = msgId;
			this.activity.refreshHandler.sendMessage(message);
			return;
		}
		if (action.equals("com.velrodex.ui.SENDMSG")) {
			Message message = this.activity.uiHandler.obtainMessage();
			message.setData(intent.getExtras());
			this.activity.uiHandler.sendMessageDelayed(message, 200L);
			return;
		}
	}
}
