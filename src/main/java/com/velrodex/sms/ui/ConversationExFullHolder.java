/*
 * Holds the views of one full conversation row together with its owning ConversationExList; it has
 * fields only, which callers set and read directly, and no behaviour.
 */
package com.velrodex.sms.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class ConversationExFullHolder {
	final ConversationExList conversationList;

	 TextView clockView;
     public ImageView iconView;
     TextView bodyView;
     ImageView statusIcon;
     TextView dateView;
     public TextView countView;
     ImageView lockIcon;
     TextView senderView;
     ImageView thumbnailView;
     public View footerView;
     public View separatorView;
     View dividerView;
     public TextView titleView;

	ConversationExFullHolder(ConversationExList conversationList) {
		this.conversationList = conversationList;
	}
}
