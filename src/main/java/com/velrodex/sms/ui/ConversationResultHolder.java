/*
 * Holds the views of one result row with a reference to its owning ConversationResultActivity; it
 * has fields only.
 */
package com.velrodex.sms.ui;

import android.view.View;
import android.widget.TextView;

class ConversationResultHolder {
	final ConversationResultActivity activity;

	ConversationResultHolder(ConversationResultActivity activity) {
		this.activity = activity;
	}
	public View itemView;
	public View dividerView;
	public TextView titleView;
	public TextView snippetView;
	public TextView dateView;
	public TextView countView;

}
