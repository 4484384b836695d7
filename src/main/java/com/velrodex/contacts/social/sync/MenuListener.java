/*
 * Carries out the FriendList menu groups by position: unlink all, smart match and log out.
 */
package com.velrodex.contacts.social.sync;

import android.content.Intent;
import android.content.SharedPreferences;

import com.velrodex.nextsms.menu.ExpandableMenuListener;
import com.velrodex.sender.SenderUtils;

class MenuListener implements ExpandableMenuListener {
    final FriendList friendList;
    
    @Override
	public void onChildClick(int groupPosition, int childPosition, int menuPosition) {
	
	}

	@Override
	public void onGroupClick(int groupPosition, int menuPosition) {
		switch (groupPosition) {
		case 0:
			friendList.confirmUnlink();
			break;
		case 1:
			// Smart match reruns contact matching without restoring the cached links.
			friendList.loadContacts(false);
			break;
		case 2:
			SharedPreferences.Editor editor = SenderUtils.getPreferences(friendList).edit();
	        // Removing both keys makes FBMain find no stored session and show its login button.
	        editor.remove("fb_access_token");
	        editor.remove("fb_access_expires");
	        editor.commit();
	        Intent intent = new Intent(friendList, FBMain.class);
	        // CLEAR_TOP closes the activities above an existing FBMain in the task before it is
	        // shown.
	        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        friendList.startActivity(intent);
	        break;
		}
	}

    MenuListener(FriendList list) {
        friendList = list;
    }
}
