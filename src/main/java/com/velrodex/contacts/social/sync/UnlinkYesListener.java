/*
 * Confirms the unlink-all warning by unlinking each friend in the shown list and refreshing the
 * adapter; loaded friends outside that list keep their links.
 */
package com.velrodex.contacts.social.sync;

import android.content.DialogInterface;

class UnlinkYesListener implements android.content.DialogInterface.OnClickListener {
    final FriendList friendList;
    
    @Override
	public void onClick(DialogInterface dialog, int which) {
		for (Friend f: friendList.friends) {
    		f.unlink();
    	}
    	friendList.adapter.notifyDataSetChanged();
	}

    UnlinkYesListener(FriendList list) {
        friendList = list;
    }    
}
