/*
 * Holds the views of one grouped conversation row, including the unread badge, with a reference to
 * its owning ConversationExList; it has no methods beyond the constructor.
 */
package com.velrodex.sms.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrodex.nextsms.views.TextInCicle;

class ConversationExGroupHolder {
	final ConversationExList conversationList;
	
	 TextInCicle unreadBadge;
     ImageView avatarView;
     TextView nameView;
     View contentView;
     public View indicatorView;
     View checkView;

	ConversationExGroupHolder(ConversationExList conversationList) {
		this.conversationList = conversationList;
	}
}
