package com.velrodex.contacts.social.sync;

import android.content.DialogInterface;

class ConfirmSyncNoListener implements android.content.DialogInterface.OnClickListener {
    final FriendList friendList;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Answering no starts the same sync with the currently shown friends.
        friendList.startPictureSync(friendList.friends);
    }

    ConfirmSyncNoListener(FriendList list) {
        friendList = list;
    }
}
