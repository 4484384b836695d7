package com.velrodex.sms.ui;

import android.content.ContentValues;

import com.google.android.mms.util.SqliteWrapper;
import com.velrodex.sms.transaction.ConversationIntents;
import com.velrodex.sms.util.StringUtils2;

/**
 * Marks the conversation's messages read, then refreshes notifications.
 */
class ComposeMessageActivity$MarkReadRunnable
    implements Runnable
{
    final ComposeMessageActivity activity;

    ComposeMessageActivity$MarkReadRunnable(ComposeMessageActivity paramComposeMessageActivity)
    {
        this.activity = paramComposeMessageActivity;
    }

    @Override
    public void run()
    {
        String str1 = "";
        // In batch mode the "im" message ids are kept out of the update, so they stay unread.
        if (this.activity.batchModeOn)
            str1 = (String)this.activity.getMessageIdsByType().get("im");
        ContentValues localContentValues = new ContentValues(1);
        localContentValues.put("readstate", Integer.valueOf(1));
        String str2 = null;
        // The id list goes into SQL as-is; for "3,7" the clause is "_id not in (3,7)".
        if (!StringUtils2.isEmpty(str1))
            str2 = "_id not in (" + str1 + ")";
        // With no clause every row under the count URI is marked read.
        SqliteWrapper.update(this.activity.getApplicationContext(), this.activity.getContentResolver(), this.activity.getMsgCountUri(), localContentValues, str2, null);
        // Runs after the update, so notifications reflect the new read state.
        ConversationIntents.updateNotifications(this.activity.getApplicationContext());
    }
}
