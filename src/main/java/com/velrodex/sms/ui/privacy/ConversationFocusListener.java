/*
 * Dialog click handler that, for any button pressed, sends input focus back to the conversation's
 * recipients editor when that editor exists and is visible.
 */
package com.velrodex.sms.ui.privacy;

import android.content.DialogInterface;
import android.view.View;

/**
 * 会话对话框监听类,焦点设定.
 * 
 */
class ConversationFocusListener implements DialogInterface.OnClickListener {
	final PrivacyConversation conversation;

	/**
	 * 构造函数.
	 * @param conversation 会话.
	 */
	ConversationFocusListener(PrivacyConversation conversation) {
		this.conversation = conversation;
	}

	public void onClick(DialogInterface dialog, int which) {
		// The which argument is not read, and a null or hidden editor is left alone.
		if (conversation.recipientsEditor != null
				&& conversation.recipientsEditor.getVisibility() == View.VISIBLE) {
			conversation.recipientsEditor.requestFocus();
		}
	}
}
