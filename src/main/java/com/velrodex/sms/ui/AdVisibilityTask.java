/*
 * Works out off the UI thread whether the badge on the second menu view should show, then shows or
 * hides that badge on the UI thread.
 */
package com.velrodex.sms.ui;

import android.os.AsyncTask;
import android.view.View;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.views.TextInCicle;
import com.velrodex.sender.MyServeSync;
import com.velrodex.sms.ui.myhc.NotifyAgentActivity;

class AdVisibilityTask extends AsyncTask<String, Boolean, Boolean> {
	final ConversationExList conversationList;

	AdVisibilityTask(ConversationExList conversationList) {
		this.conversationList = conversationList;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		return shouldShowAd(params);
	}

	@Override
	protected void onPostExecute(Boolean b) {
		setLoadingVisible(b);
	}

	protected Boolean shouldShowAd(String... params) {
		boolean isContextMode=conversationList.isSelectionMode();
		boolean findFriend = NotifyAgentActivity.hasPendingFriendRequests(MmsApp.getContext())&&isContextMode;
		boolean findActiviy = NotifyAgentActivity.hasUnreadActivities(MmsApp.getContext());
		boolean findMsg =MyServeSync.hasUnreadNotices(conversationList.mContext) &&isContextMode ;
		// Unread activities count in any mode, while friend requests and notices count only in
		// selection mode. Example: selection mode off with only a pending friend request gives
		// false.
		return Boolean.valueOf(findFriend || findActiviy || findMsg);
	}

	protected void setLoadingVisible(Boolean b) {
		TextInCicle view = conversationList.findTextInCircleView(conversationList.menuViews
				.get(1));
		if (b.booleanValue()) {
			view.setVisibility(View.VISIBLE);
		} else {
			// GONE rather than INVISIBLE, so the hidden badge takes no layout space.
			view.setVisibility(View.GONE);
		}
		
	}
}
