/*
 * Handler tied to a ConversationListAdapter; each message goes to the base Handler, which takes no
 * action on it.
 */
package com.velrodex.sms.ui;

import android.os.Handler;
import android.os.Message;

class ConversationAdapterHandler extends Handler {
	final ConversationListAdapter owner;
	
	ConversationAdapterHandler(ConversationListAdapter owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
	}
}
