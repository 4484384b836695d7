/*
 * When the attached dialog is cancelled, asks the activity's imageLoadTask to cancel, passing
 * true.
 */
package com.velrodex.sms.ui;

import android.content.DialogInterface;

class ComposeMessageActivity$CancelImageLoadListener
    implements DialogInterface.OnCancelListener
{
    final ComposeMessageActivity activity;

    ComposeMessageActivity$CancelImageLoadListener(ComposeMessageActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        // The null check covers a cancel that happens before any load task has been created.
        if (this.activity.imageLoadTask != null)
            this.activity.imageLoadTask.cancel(true);
    }
}
