/*
 * Holds the badge, photo, time and root views of one row plus its owning ConversationExList;
 * fields only, no behaviour.
 */
package com.velrodex.sms.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class ConversationExViewHolder {
	final ConversationExList conversationList;
	
	ImageView badgeView;
    ImageView photoView;
    TextView timeView;
    View rootView;
    View photoFrame;

	ConversationExViewHolder(ConversationExList conversationList) {
		this.conversationList = conversationList;
	}
}
