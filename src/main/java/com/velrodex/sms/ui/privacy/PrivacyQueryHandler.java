/*
 * Applies asynchronous query and delete results to a PrivacyConversationList. A finished query
 * swaps the list's cursor under cursorLock, clears the selection sets, builds a
 * ConversationListAdapter chosen by the cookie and installs it with the list's batch mode. A null
 * cursor is retried once through startQuery before the list is finished.
 */
package com.velrodex.sms.ui.privacy;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.velrodex.common.AppLogger;
import com.velrodex.cursor.ContactFilterCursor;
import com.velrodex.sender.SenderUtils;

final class PrivacyQueryHandler extends AsyncQueryHandler {

    private boolean pendingDelete = false;

    final PrivacyConversationList list;

    public PrivacyQueryHandler(PrivacyConversationList list, ContentResolver cr) {
        super(cr);
        this.list = list;
    }

    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
        // Closing and replacing happen together under cursorLock, and the previous cursor is
        // closed even when the new one is null.
        synchronized (list.cursorLock) {
            if (list.cursor != null) {
                list.cursor.close();
                list.cursor = null;
            }
            if (cursor != null) {
                list.needsRefresh = false;

                list.cursor = cursor;

                // Clear the selected and excluded sets.
                if (list.getSelectedSet() != null) {
                    list.getSelectedSet().clear();
                }
                if (list.getExcludedSet() != null) {
                    list.getExcludedSet().clear();
                }

                // The cookie, not the token, picks the adapter and must be an Integer or the cast
                // fails. With 1701 the third adapter argument is true, and the cursor is wrapped
                // in ContactFilterCursor when searchFlag is set; with 1702 it is false.
                switch ((Integer) cookie) {
                    case 1701: {
                        Log.d("sss", String.valueOf(System.currentTimeMillis()));

                        if (!list.searchFlag) {
                            list.adapter = new ConversationListAdapter(list, cursor, true, list.adapter, null, null);
                            list.setSoftInputAdjust();
                            break;
                        }

                        ContactFilterCursor fc = new ContactFilterCursor(cursor, list.filter, list);
                        list.adapter = new ConversationListAdapter(list, fc, true, list.adapter, null, null);
                        break;
                    }
                    case 1702: {
                        list.adapter = new ConversationListAdapter(list, cursor, false, list.adapter, null, null);
                        list.setSoftInputAdjust();

                        break;
                    }
                    // An unknown cookie leaves list.adapter as the previous adapter, which is
                    // reinstalled below.
                    default:
                        AppLogger.logError("", "Bad query token: " + token);
                }

                list.adapter.setBatchMode(list.batchMode);

                list.setListAdapter(list.adapter);
            } else {
                AppLogger.logError("", "Cannot init the cursor for the thread list.");
                // The first null cursor sets needsRefresh, so a new query starts after the lock is
                // released; a second null in a row clears the flag and finishes the list. Example:
                // null, then null again, gives one startQuery and then finish.
                if (list.needsRefresh == false) {
                    list.needsRefresh = true;

                } else {
                    list.needsRefresh = false;
                    AppLogger.logError("", "retry once,but Cannot init the cursor for the thread list also.");
                    list.finish();

                }

            }


        }

        if (list.needsRefresh) {
            list.startQuery();
        }

        list.updateSelectionUi();


    }

    @Override
    protected void onDeleteComplete(int token, Object cookie, int result) {
        // Only a batch-mode delete whose Uri cookie ends in a numeric id clears the sets; any
        // other delete result changes nothing.
        if (list.batchMode && cookie instanceof Uri) {
            String idStr = ((Uri) cookie).getLastPathSegment();
            if (SenderUtils.isNumber(idStr)) {
                Integer.parseInt(idStr);
                if (list.getSelectedSet() != null) {
                    list.getSelectedSet().clear();
                }
                if (list.getExcludedSet() != null) {
                    list.getExcludedSet().clear();
                }
            }
        }

    }

}
