/*
 * Background thread that runs one content-provider query chosen by type and stores the result in
 * groupView.cursor. Type 0 reads the roster, type 1 reads rooms and type 2 reads recent message
 * counts. It then calls refreshAdapter on this same thread.
 */
package com.velrodex.nextsms.views;

import android.database.Cursor;

import com.velrodex.cursor.SortedWrapperCursor;
import com.velrodex.im.providers.MsgCountTable;
import com.velrodex.im.providers.RoomTable;
import com.velrodex.im.providers.RosterContract;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sms.ui.im.RosterCursorAdapter;

class BuddyGroupLoader extends Thread {
	final BuddyGroupView groupView;
	private int type;

	public BuddyGroupLoader(BuddyGroupView view, int type) {
		this.groupView = view;
		this.type = type;
	}

	@Override
	public void run() {
		switch (this.type) {
		case 0:
			String selection = null;
			StringBuilder where = new StringBuilder();
			// When blocked contacts are hidden, the selection becomes "blocked == 0 AND state==1";
			// otherwise it is just "state==1".
			if (!SenderConfig.isShowBlocked(this.groupView.mContext)) {
				where.append("blocked == 0");
				where.append(" AND ");
			}

			where.append("state==1");
			// The builder always ends with "state==1", so this test always passes and selection is
			// never null here.
			if (where.length() > 1) {
				selection = where.toString();
			}
			// Special users get the raw roster cursor wrapped in SortedWrapperCursor. Other users
			// get rows sorted by name, ignoring case, from the query itself.
			if (this.groupView.isSpecialUser) {
				
			Cursor c = this.groupView.mContext.getContentResolver().query(
					RosterContract.CONTENT_URI,
					RosterCursorAdapter.rosterColumns, selection, null, null);
			this.groupView.cursor = new SortedWrapperCursor(c,null,this.groupView.mContext,"name"
					,"bindtel","bindtel");
			}
			else {
				this.groupView.cursor = this.groupView.mContext
						.getContentResolver().query(
								RosterContract.CONTENT_URI,
								RosterCursorAdapter.rosterColumns, selection,
								null, "name COLLATE NOCASE");
			}
			// Registering the notification URI lets the cursor see later roster changes. The type
			// 2 cursor gets no such registration.
			if (this.groupView.cursor != null)
				this.groupView.cursor.setNotificationUri(this.groupView.mContext
						.getContentResolver(), RosterContract.CONTENT_URI);
			break;
		case 1:
			this.groupView.cursor = this.groupView.mContext
					.getContentResolver()
					.query(RoomTable.CONTENT_URI,
							RosterCursorAdapter.roomColumns, null, null,
							"_id");
			if (this.groupView.cursor != null)
				this.groupView.cursor.setNotificationUri(this.groupView
						.getViewContext().getContentResolver(),
						RoomTable.CONTENT_URI);
			break;
		case 2:
			this.groupView.cursor = this.groupView.mContext
					.getContentResolver().query(MsgCountTable.recentlyUri,
							null, null, null, null);
			break;
		}

		// Runs for every type. For an unknown type the cursor field is left as it was.
		this.groupView.refreshAdapter();
	}
}
