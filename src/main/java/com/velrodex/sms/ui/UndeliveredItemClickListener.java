package com.velrodex.sms.ui;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

/**
 * A tap reopens the failed message as a draft in its conversation. The list's cursor, moved to the
 * tapped row, is read by UNDELIVERED_PROJECTION index: 0 transport type, 1 message id, 2 thread id.
 */
class UndeliveredItemClickListener implements AdapterView.OnItemClickListener {
	final UndeliveredMessagesActivity activity;

	UndeliveredItemClickListener(UndeliveredMessagesActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Cursor cursor = (Cursor) parent.getItemAtPosition(position);
		activity.openUndeliveredThread(cursor.getLong(2), cursor.getLong(1), cursor.getString(0));
	}
}
