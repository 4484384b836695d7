/*
 * Dismisses the first-run introduction dialog that FetchFriendsTask shows; its only button cancels
 * the dialog and does nothing more.
 */
package com.velrodex.contacts.social.sync;

import android.content.DialogInterface;

class FetchFriendsIntroCancelListener implements android.content.DialogInterface.OnClickListener {
    final FetchFriendsTask owner;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    FetchFriendsIntroCancelListener(FetchFriendsTask task) {
        owner = task;
    }
}
