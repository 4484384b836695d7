package com.velrodex.contacts.social.sync;

import android.content.DialogInterface;

class UnlinkNoListener implements android.content.DialogInterface.OnClickListener {
    final FriendList friendList;
    
    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
    	// Closes the dialog without unlinking anyone.
    	paramDialogInterface.cancel();
    }
	
    UnlinkNoListener(FriendList list) {
        friendList = list;
    }    
}
