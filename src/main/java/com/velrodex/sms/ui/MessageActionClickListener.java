package com.velrodex.sms.ui;

import android.content.DialogInterface;

 class MessageActionClickListener 
        implements DialogInterface.OnClickListener{
	final ComposeMessageActivity activity;
    MessageActionClickListener(ComposeMessageActivity activity) {
		this.activity = activity;
	}
	/**
	 * Every button starts the send flow; which is ignored.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.startSendFlow();		
	}
}
