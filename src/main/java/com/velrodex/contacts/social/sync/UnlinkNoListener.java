/*
 * Negative button of the unlink-all warning, which closes the dialog and leaves every link in
 * place.
 */
package com.velrodex.contacts.social.sync;

import android.content.DialogInterface;

class UnlinkNoListener implements android.content.DialogInterface.OnClickListener {
    final FriendList friendList;
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
    	dialog.cancel();
    }
	
    UnlinkNoListener(FriendList list) {
        friendList = list;
    }    
}
