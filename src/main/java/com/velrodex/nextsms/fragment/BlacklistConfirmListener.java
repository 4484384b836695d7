package com.velrodex.nextsms.fragment;

import android.content.DialogInterface;

import com.velrodex.nextsms.views.ConversationHeaderView;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sms.model.BlockedNumbers;
import com.velrodex.sms.transaction.HcAppWidgetService;
import com.velrodex.sms.ui.ComposeLauncher;

/**
 * Blacklists a thread's recipients once confirmed, then hides the thread from the list, or with
 * inline blacklist marks its row, the opposite of the list's unblacklist item.
 */
class BlacklistConfirmListener implements DialogInterface.OnClickListener {
	final ThreadListFragment fragment;
	final int position;
	final long threadId;

	BlacklistConfirmListener(ThreadListFragment fragment, int position, long threadId) {
		this.fragment = fragment;
		this.position = position;
		this.threadId = threadId;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String recipients = ComposeLauncher.getThreadRecipients(fragment.getApplicationContext(), threadId);
		BlockedNumbers.getInstance(fragment.getApplicationContext()).addBlocked(recipients, threadId);
		if (!SenderConfig.isInlineBlacklistEnabled(fragment.getApplicationContext())) {
			fragment.buildThreadQuery();
			ThreadListFragment.refreshThreads();
			fragment.reloadThreads();
		} else {
			((ConversationHeaderView) fragment.getListView().getChildAt(
					position - fragment.getListView().getFirstVisiblePosition())).setBlackListShow(true);
		}
		HcAppWidgetService.updateService(fragment.getApplicationContext());
	}
}
