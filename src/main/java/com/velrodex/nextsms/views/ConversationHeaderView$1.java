package com.velrodex.nextsms.views;

import com.velrodex.sms.ui.ConversationHeader;

class ConversationHeaderView$1
	implements Runnable
{
	final ConversationHeaderView headerView;
	final ConversationHeader localHeader;

	ConversationHeaderView$1(ConversationHeaderView view, ConversationHeader header)
	{
		this.headerView = view;
    this.localHeader = header;

	}

	@Override
	public void run()
	{
		// Checked again under the lock because the row may have been rebound between post and run.
		synchronized (this.headerView.headerLock)
		{
			if (this.headerView.conversationItem == localHeader)
			{
				this.headerView.fromView.setText(this.headerView.buildSenderText(this.localHeader));
				// A null avatar leaves the current image.
				if ((this.localHeader.getAvatar() != null) && (this.headerView.photoView != null))
				{
					this.headerView.photoView.setImageBitmap(this.localHeader.getAvatar());
				}
			}
		}
	}
}
