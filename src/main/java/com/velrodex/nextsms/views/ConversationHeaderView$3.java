package com.velrodex.nextsms.views;

import android.content.Intent;
import android.view.View;

import com.velrodex.im.util.GroupInfoCache;
import com.velrodex.im.util.ImDataHelper;
import com.velrodex.im.util.ImServiceActions;
import com.velrodex.im.util.RosterCache;
import com.velrodex.im.util.RosterContact;
import com.velrodex.sms.ui.ConversationHeader;
import com.velrodex.sms.ui.im.ViewGroupInfo;

class ConversationHeaderView$3 implements View.OnClickListener {
	final ConversationHeaderView headerView;
	final ConversationHeader item;

	ConversationHeaderView$3(ConversationHeaderView view,
			ConversationHeader conversationListItemHeader) {
		this.headerView = view;
		this.item = conversationListItemHeader;
	}

	@Override
	public void onClick(View v) {
		// A group JID opens ViewGroupInfo with a cache filled from the roster entry, which must
		// exist. Any other id opens a profile instead.
		if (ImDataHelper.isGroupJid(item.getGroupId())) {
			Intent intent = new Intent(headerView.mContext, ViewGroupInfo.class);
			GroupInfoCache cache = new GroupInfoCache();
			RosterContact contact = RosterCache.getInstance().getContact(item.getGroupId());
			cache.setGroupJid(item.getGroupId());
			cache.setGroupAvatar(contact.getRoomDescription());
			cache.setGroupName(contact.getDisplayName());
			cache.setMemberCount(1);
			intent.putExtra("viewgroupcache", cache);
			headerView.mContext.startActivity(intent);
		} else {
			ImServiceActions.openProfile(headerView.mContext, item.getGroupId());
		}
	}
}
