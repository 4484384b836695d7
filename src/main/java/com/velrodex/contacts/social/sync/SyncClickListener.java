/*
 * Sync button handler that asks for confirmation through FriendList.confirmSync before any picture
 * sync starts.
 */
package com.velrodex.contacts.social.sync;

import android.view.View;

class SyncClickListener implements View.OnClickListener {
    final FriendList friendList;
    
    @Override
    public void onClick(View view) {
    	friendList.confirmSync();
    }

    SyncClickListener(FriendList list) {
        friendList = list;
    }    
}
