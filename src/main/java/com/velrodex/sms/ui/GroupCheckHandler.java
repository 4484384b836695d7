/*
 * Sets one group's child checkboxes to a single state, one child per message, so each step runs in
 * its own message-loop turn. what holds the child position, arg1 the group position, and a
 * positive arg2 means checked. Example: with 3 children, what 0 to 2 are processed, and what 3
 * dismisses outer.progressDialog and refreshes the adapter. That dialog must exist before the
 * first message is sent.
 */
package com.velrodex.sms.ui;

import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.velrodex.nextsms.R;
import com.velrodex.sms.model.ContactEntryList;

class GroupCheckHandler extends Handler {
	final ContactListSubGroup outer;

	GroupCheckHandler(ContactListSubGroup group) {
		this.outer = group;
	}

	@Override
	public void handleMessage(Message msg) {
		int childPosition = msg.what;
		int groupPosition = msg.arg1;
		boolean isSelected = (msg.arg2 > 0);
		if (childPosition < outer.getGroupAdapter().getChildrenCount(groupPosition)) {

			ViewGroup groupView = (ViewGroup) ((ContactCursorTreeAdapter) outer.groupAdapter).groupViews
					.get(groupPosition);
			RelativeLayout childLayout = (RelativeLayout) outer.getGroupAdapter()
					.getChildView(groupPosition, childPosition, false, null, groupView);
			CheckBox ck = (CheckBox) childLayout
					.findViewById(R.id.ckContactSelect);

			ck.setClickable(false);

			ck.setChecked(isSelected);
			// The checkbox tag holds the raw id as decimal text; it is used to find this child in
			// the group's ContactEntryList.
			int rawId = Integer.valueOf(ck.getTag().toString());
			ContactEntryList list = ((ContactCursorTreeAdapter) outer.groupAdapter)
					.getGroupContacts(groupPosition);

			if (groupView.getTag().toString()
					.equalsIgnoreCase("hc")) {
				// Skip this child and continue with the next one
				Message m = new Message();
				m.arg1 = msg.arg1;// Group index
				m.arg2 = msg.arg2;// Status
				m.what = msg.what + 1;
				outer.handler.sendMessage(m);// Recursion
			} else {
				((ContactCursorTreeAdapter) outer.groupAdapter)
						.applyContactCheckWithMessage(list.findByTypeId(rawId), isSelected, ck,
								childPosition, msg, msg.arg1);
			}
		} else {
			// Finished Children Loop
			outer.progressDialog.dismiss();
			((ContactCursorTreeAdapter) outer.groupAdapter).notifyDataSetChanged(false);
		}
	}

}
