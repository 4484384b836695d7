/*
 * Dialog button handler that launches a prepared forward intent through the conversation. A null
 * intent makes every button do nothing.
 */
package com.velrodex.sms.ui.privacy;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.velrodex.nextsms.R;

class ForwardClickListener implements DialogInterface.OnClickListener {
	public ForwardClickListener(PrivacyConversation conversation,
			Intent intent_) {
		this.conversation = conversation;
		intent = null;
		intent = intent_;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		if (intent != null) {
			// -1 is DialogInterface.BUTTON_POSITIVE, and only that button puts the forward prefix
			// before the body; an absent or empty body becomes the prefix alone. Other buttons
			// forward the body unchanged.
			if (whichButton == -1) {
				String originalText = intent
						.getStringExtra("sms_body");
				if (TextUtils.isEmpty(originalText)) {
					originalText = "";
				}
				intent.putExtra("sms_body", conversation
						.getString(R.string.forward_prefix)
						+ originalText);
			}
			conversation.startActivity(intent);
		}
	}

	final PrivacyConversation conversation;
	private Intent intent;
}
