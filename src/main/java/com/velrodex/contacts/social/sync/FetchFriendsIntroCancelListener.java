package com.velrodex.contacts.social.sync;

import android.content.DialogInterface;

class FetchFriendsIntroCancelListener implements android.content.DialogInterface.OnClickListener {
    final FetchFriendsTask owner;

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        // This is the intro dialog's only button, and it just closes the dialog.
        paramDialogInterface.cancel();
    }

    FetchFriendsIntroCancelListener(FetchFriendsTask task) {
        owner = task;
    }
}
