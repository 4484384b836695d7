package com.velrodex.sms.ui;

import android.content.DialogInterface;

/**
 * Cancelling the progress dialog also stops any image load still running.
 */
class ComposeMessageActivity$90
    implements DialogInterface.OnCancelListener
{
    final ComposeMessageActivity activity;

    ComposeMessageActivity$90(ComposeMessageActivity paramComposeMessageActivity)
    {
        this.activity = paramComposeMessageActivity;
    }

    @Override
    public void onCancel(DialogInterface paramDialogInterface)
    {
        // The task is null when no load was started.
        if (this.activity.imageLoadTask != null)
            this.activity.imageLoadTask.cancel(true);
    }
}
