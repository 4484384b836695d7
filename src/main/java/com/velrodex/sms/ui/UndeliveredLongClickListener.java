package com.velrodex.sms.ui;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.AlertDialogBuilder;
import com.velrodex.nextsms.listener.ItemLongClickListener;

/**
 * Long press on a failed message offers to resend it or, after a confirmation, to delete it.
 */
class UndeliveredLongClickListener implements ItemLongClickListener {
	final UndeliveredMessagesActivity activity;

	UndeliveredLongClickListener(UndeliveredMessagesActivity activity) {
		this.activity = activity;
	}

	public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
		String[] items = { activity.getString(R.string.resend), activity.getString(R.string.menu_delete) };
		new AlertDialogBuilder(activity).setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The shared cursor is put back on the pressed row; the confirm listener deletes
				// the row it points at.
				if (!activity.cursor.moveToPosition(position)) {
					return;
				}
				if (which == 0) {
					UndeliveredMessagesActivity.resendMessage(activity.cursor.getLong(2),
							activity.cursor.getLong(1), activity.cursor.getString(0), activity);
					activity.cursor.requery();
				} else {
					activity.showConfirmDialog(R.string.confirm_delete_message, activity.confirmListener);
				}
			}
		}).show();
		return true;
	}
}
