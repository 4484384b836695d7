/*
 * Runnable that deletes the rows behind the activity's draftUri with no selection clause; draftUri
 * is read when the runnable runs, not when it is built.
 */
package com.velrodex.sms.ui;

import com.google.android.mms.util.SqliteWrapper;

class ComposeMessageActivity$DeleteDraftRunnable
    implements Runnable
{
    final ComposeMessageActivity activity;

    ComposeMessageActivity$DeleteDraftRunnable(ComposeMessageActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        SqliteWrapper.delete(this.activity.getApplicationContext(), this.activity.mContentResolver, this.activity.draftUri, null, null);
    }
}
