package com.velrodex.sms.util;

import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.provider.Telephony.Sms;

import com.google.android.mms.util.SqliteWrapper;
import com.velrodex.nextsms.MmsApp;

/**
 * Drops the empty SMS drafts that a closed conversation leaves behind, so a thread does not show
 * a draft with no text.
 */
public class ThreadDraftCleaner {
    private static ThreadDraftCleaner instance;
    private final Context context;

    private ThreadDraftCleaner(Context context) {
        this.context = context;
    }

    public static synchronized ThreadDraftCleaner getInstance() {
        if (instance == null) {
            instance = new ThreadDraftCleaner(MmsApp.getContext());
        }
        return instance;
    }

    public int clearDraft(Uri threadUri) {
        if (threadUri == null) {
            return 0;
        }
        return SqliteWrapper.delete(context, context.getContentResolver(), Sms.CONTENT_URI,
                Sms.THREAD_ID + "=? AND " + Sms.TYPE + "=" + Sms.MESSAGE_TYPE_DRAFT + " AND (" + Sms.BODY
                        + " IS NULL OR " + Sms.BODY + "='')",
                new String[] { String.valueOf(ContentUris.parseId(threadUri)) });
    }
}
