/*
 * Cancels the dialog whose button was clicked, whichever button it was.
 */
package com.velrodex.sender;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnClickListener {
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
