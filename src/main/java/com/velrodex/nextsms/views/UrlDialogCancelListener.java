package com.velrodex.nextsms.views;

import android.content.DialogInterface;

/** Closes a message's link chooser. */
class UrlDialogCancelListener implements DialogInterface.OnClickListener {
    final MessageListItem item;

    UrlDialogCancelListener(MessageListItem item) {
        this.item = item;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
