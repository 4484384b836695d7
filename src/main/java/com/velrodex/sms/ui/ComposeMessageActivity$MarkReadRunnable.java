/*
 * Runnable that marks messages under the activity's getMsgCountUri as read by setting readstate to
 * 1, then calls ConversationIntents.updateNotifications so notifications are refreshed after the
 * change.
 */
package com.velrodex.sms.ui;

import android.content.ContentValues;

import com.google.android.mms.util.SqliteWrapper;
import com.velrodex.sms.transaction.ConversationIntents;
import com.velrodex.sms.util.StringUtils2;

class ComposeMessageActivity$MarkReadRunnable
    implements Runnable
{
    final ComposeMessageActivity activity;

    ComposeMessageActivity$MarkReadRunnable(ComposeMessageActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        // Starts empty so that, outside batch mode, no rows are excluded from the update.
        String excludedIds = "";
        if (this.activity.batchModeOn)
            excludedIds = this.activity.getMessageIdsByType().get("im");
        ContentValues values = new ContentValues(1);
        values.put("readstate", Integer.valueOf(1));
        String where = null;
        // In batch mode the ids listed under "im" are left untouched, for example "4,9" gives the
        // clause _id not in (4,9); otherwise where stays null and every row under the URI is
        // updated.
        if (!StringUtils2.isEmpty(excludedIds))
            where = "_id not in (" + excludedIds + ")";
        SqliteWrapper.update(this.activity.getApplicationContext(), this.activity.getContentResolver(), this.activity.getMsgCountUri(), values, where, null);
        ConversationIntents.updateNotifications(this.activity.getApplicationContext());
    }
}
