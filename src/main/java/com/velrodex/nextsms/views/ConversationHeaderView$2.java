package com.velrodex.nextsms.views;

import android.view.View;
import android.widget.CheckBox;

class ConversationHeaderView$2 implements View.OnClickListener {
	final ConversationHeaderView headerView;

	ConversationHeaderView$2(ConversationHeaderView view) {
		headerView = view;
	}

	@Override
	public void onClick(View v) {

		if (v instanceof CheckBox) {
			// The tag set in bindHeader ("recipientId,threadId") names the row for the fragment.
			headerView.fragment.toggleChecked(v.getTag().toString(), (CheckBox) v);
		}
	}
}
