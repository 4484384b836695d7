/*
 * Applies the status picked in the filter dialog. It stores the code in friendList.filter, clears
 * the current adapter, asks filterFriends for the matching friends and puts a new FriendAdapter
 * over them into the list view. Every dialog item takes the same steps and differs only in the
 * code it stores.
 */
package com.velrodex.contacts.social.sync;

import android.content.DialogInterface;

import java.util.ArrayList;

class FilterOptionListener implements android.content.DialogInterface.OnClickListener {
    final FilterClickListener owner;

    @Override
    public void onClick(DialogInterface dialog, int item) {
    	// An index other than 0 to 3 matches no case and leaves the filter and the list unchanged.
    	switch (item) {
		case 0:
			owner.friendList.filter = 0;
			owner.friendList.adapter.clear();
			applyFilter();
			owner.friendList.adapter.notifyDataSetChanged();
			break;
		case 1:
			owner.friendList.filter = 1;
			owner.friendList.adapter.clear();
			applyFilter();
			owner.friendList.adapter.notifyDataSetChanged();
			break;
		case 2:
			owner.friendList.filter = 2;
			owner.friendList.adapter.clear();
			applyFilter();
			owner.friendList.adapter.notifyDataSetChanged();
			break;
		case 3:
			owner.friendList.filter = 3;
			owner.friendList.adapter.clear();
			applyFilter();
			owner.friendList.adapter.notifyDataSetChanged();
			break;
		}
    }

    FilterOptionListener(FilterClickListener outer) {
        owner = outer;
    }
    
    private void applyFilter() {
    	ArrayList<Friend> filteredFriends = null;
    	FriendAdapter filteredAdapter = null;
    	// The initial filter of -1 means no status has been chosen, and the list view then keeps
    	// its adapter.
    	if (owner.friendList.filter != -1) {
	    		switch (owner.friendList.filter) {
				case 0:
					// filterFriends draws from loadedFriends, appends the matches to
					// friendList.friends and returns that same list, so the new adapter wraps the
					// shown list.
					filteredFriends = owner.friendList.filterFriends(owner.friendList.friends, 0);
					owner.friendList.adapter.notifyDataSetChanged();
					filteredAdapter = new FriendAdapter(owner.friendList, filteredFriends);
					owner.friendList.adapter = filteredAdapter;
					break;
				case 1:
					filteredFriends = owner.friendList.filterFriends(owner.friendList.friends, 1);
					owner.friendList.adapter.notifyDataSetChanged();
					filteredAdapter = new FriendAdapter(owner.friendList, filteredFriends);
					owner.friendList.adapter = filteredAdapter;
					break;
				case 2:
					filteredFriends = owner.friendList.filterFriends(owner.friendList.friends, 2);
					owner.friendList.adapter.notifyDataSetChanged();
					filteredAdapter = new FriendAdapter(owner.friendList, filteredFriends);
					owner.friendList.adapter = filteredAdapter;
					break;
				case 3:
					filteredFriends = owner.friendList.filterFriends(owner.friendList.filteredFriends, 3);
					owner.friendList.adapter.notifyDataSetChanged();
					filteredAdapter = new FriendAdapter(owner.friendList, filteredFriends);
					owner.friendList.adapter = filteredAdapter;
					break;
	    		}
			// The new adapter takes effect only once it is set on the list view; assigning the
			// field alone would leave the old one displayed.
			owner.friendList.listView2.setAdapter(owner.friendList.adapter);
    	}
    }
}
