/*
 * Dialog click handler that passes the path string captured at construction to the activity's
 * sendImageFromPath once a button is clicked.
 */
package com.velrodex.sms.ui;

import android.content.DialogInterface;

class ComposeMessageActivity$AudioUploadClickListener
    implements DialogInterface.OnClickListener
{
    final ComposeMessageActivity activity;
    final String message;

    ComposeMessageActivity$AudioUploadClickListener(ComposeMessageActivity activity, String message)
    {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // The which argument is not checked, so every button starts the same send.
        this.activity.sendImageFromPath(this.message);
    }
}
