/*
 * Opens a dialog of four friend statuses when the filter button is pressed and passes the chosen
 * item index to FilterOptionListener.
 */
package com.velrodex.contacts.social.sync;

import android.view.View;

import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.AlertDialogBuilder;

class FilterClickListener implements View.OnClickListener {
    final FriendList friendList;
    
    @Override
    public void onClick(View view) {
    	AlertDialogBuilder builder = new AlertDialogBuilder(friendList.context);
		builder.setTitle("Choose a Status");
		// The item order fixes the filter codes: 0 unmatched, 1 ready for sync, 2 synced, 3 all,
		// matching the cases of FriendList.filterFriends.
		builder.setItems(
				new String[]{friendList.context.getString(R.string.fb_no_match_text),
				friendList.context.getString(R.string.fb_ready_for_sync),
				friendList.context.getString(R.string.fb_synced_text),
				friendList.context.getString(R.string.fb_all_text)},
				new FilterOptionListener(this));
		builder.show();
    }

    FilterClickListener(FriendList list) {
        friendList = list;
    }
}
