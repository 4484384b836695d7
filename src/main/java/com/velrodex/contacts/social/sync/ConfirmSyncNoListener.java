package com.velrodex.contacts.social.sync;

import android.content.DialogInterface;

class ConfirmSyncNoListener implements android.content.DialogInterface.OnClickListener {
    final FriendList friendList;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Answering no closes the dialog without starting the sync.
        dialog.cancel();
    }

    ConfirmSyncNoListener(FriendList list) {
        friendList = list;
    }
}
