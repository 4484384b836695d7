/*
 * Dialog button handler that, whatever button is pressed, saves the conversation's draft first and
 * then leaves for the list.
 */
package com.velrodex.sms.ui.privacy;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {
	ConfirmClickListener(PrivacyConversation conversation) {
		this.conversation = conversation;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		conversation.saveDraft();
		conversation.exitToList();
	}

	final PrivacyConversation conversation;
}
