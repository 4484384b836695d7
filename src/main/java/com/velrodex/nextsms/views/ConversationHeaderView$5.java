package com.velrodex.nextsms.views;

import com.velrodex.sms.observer.Recipient;

class ConversationHeaderView$5 implements Runnable {
	final ConversationHeaderView headerView;

	ConversationHeaderView$5(ConversationHeaderView view) {
		headerView = view;
	}

	@Override
	public void run() {
		// Does nothing while the view is unbound or the recipients are not loaded yet.
		if (headerView.conversationItem == null || headerView.conversation == null) {
			return;
		}
		if (headerView.conversation.getRecipients() == null) {
			return;
		}
		headerView.conversationItem.setFromAddress(headerView.conversation.getRecipients().formatNames(
				", "));
		// Avatar and number are copied only for single-recipient conversations; the others get
		// only the joined names.
		if (headerView.conversation.getRecipients().size() == 1) {
			Recipient recipient = headerView.conversation.getRecipients().get(0);
			headerView.conversationItem.setAvatar(recipient
					.getAvatar(headerView.mContext, null));
			headerView.conversationItem.setPhoneNumber(recipient
					.getNumber());
		}

		headerView.refreshSender();
	}
}
