/*
 * Handles the yes button of the sync confirmation by passing the shown friend list to
 * startPictureSync, which sends on only the linked friends.
 */
package com.velrodex.contacts.social.sync;

import android.content.DialogInterface;

class ConfirmSyncYesListener implements android.content.DialogInterface.OnClickListener {
    final FriendList friendList;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        friendList.startPictureSync(friendList.friends);
    }

    ConfirmSyncYesListener(FriendList list) {
        friendList = list;
    }
}
