/*
 * Dialog click handler that, whichever button is pressed, opens a second error dialog through
 * ComposeLauncher.showErrorDialog, titled with the message-size-limit string.
 */
package com.velrodex.sms.ui;

import android.content.DialogInterface;

import com.velrodex.nextsms.R;

class ComposeMessageActivity$AudioTooLargeClickListener
    implements DialogInterface.OnClickListener
{
    final ComposeMessageActivity activity;

    ComposeMessageActivity$AudioTooLargeClickListener(ComposeMessageActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // The body text is failed_to_add_media formatted with the single name returned by
        // getVideoTypeName, which fills its placeholder.
        ComposeLauncher.showErrorDialog(this.activity, this.activity.getStringRes(R.string.exceed_message_size_limitation), this.activity.getFormattedString(R.string.failed_to_add_media, new Object[] { this.activity.getVideoTypeName() }));
    }
}
