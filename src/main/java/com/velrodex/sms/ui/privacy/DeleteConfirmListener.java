package com.velrodex.sms.ui.privacy;

import android.content.ContentUris;
import android.content.DialogInterface;
import android.net.Uri;

import com.velrodex.providers.PrivacyProvider;

import java.util.ArrayList;

/**
 * A threadId of -1 deletes all threads, -2 deletes the given selectedIds, and any other value
 * deletes one thread.
 */
class DeleteConfirmListener implements DialogInterface.OnClickListener {
    private boolean deleteLocked = false;
    private boolean confirmDelete = true;
    final long threadId;
    final PrivacyConversationList listOwner;
    public DeleteConfirmListener(PrivacyConversationList list,long threadId) {
        this.listOwner =list;
        this.selectedIds = null;
        confirmDelete = true;
        deleteLocked = false;
        this.threadId = threadId;
        if (this.threadId != -1L)
            this.uri = ContentUris.withAppendedId(PrivacyProvider.THREADS_URI, this.threadId);
        else
            this.uri = PrivacyProvider.THREADS_URI;
    }

    public DeleteConfirmListener(PrivacyConversationList list, ArrayList selectedIds) {
        this.listOwner =list;
        this.selectedIds = null;
        confirmDelete = true;
        deleteLocked = false;
        this.threadId = -2L;
        this.uri = PrivacyProvider.THREADS_URI;
        // Set last, after the null assignment above, so the list given here is the one kept.
        this.selectedIds = selectedIds;
    }

    Uri uri;

    ArrayList<Integer> selectedIds;

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        (new Thread() {
            // startDelete returns at once, and each result arrives through the query handler with
            // token 9701.
            public void run() {

                if (threadId == -2L && selectedIds != null) {
                    // Each id gets its own delete request, and the uri field is overwritten on
                    // every pass.
                    for (int i = 0; i < selectedIds.size(); i++) {
                        uri = ContentUris.withAppendedId(PrivacyProvider.THREADS_URI, selectedIds.get(i).intValue());
                        listOwner.queryHandler.startDelete(9701, uri, uri, null, null);
                    }

                } else if (threadId >= -1L)
                    listOwner.queryHandler.startDelete(9701, uri, uri, null, null);
            }

        }).start();
    }
}
