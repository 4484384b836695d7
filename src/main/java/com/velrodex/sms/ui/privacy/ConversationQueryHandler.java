package com.velrodex.sms.ui.privacy;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.util.SparseBooleanArray;

import com.velrodex.common.AppLogger;
import com.velrodex.sms.transaction.ConversationIntents;
import com.velrodex.sms.ui.ComposeLauncher;

import java.util.ArrayList;

/**
 * Handles the background queries, deletes and updates of the privacy conversation.
 */
final class ConversationQueryHandler extends AsyncQueryHandler{

    final PrivacyConversation conversation;
     public ConversationQueryHandler(PrivacyConversation conversation,ContentResolver cr) {
         super(cr);
         this.conversation=conversation;
     }

     /**
      * Dispatches by token. 9696 checks the first column of the first row, 9702 opens the delete
      * dialog, and 9527 installs the message cursor. Any other token is ignored.
      */
     @Override
     protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
         switch(token) {
         case 9696:
             // When there is no first row, or its first column is not 1, flag 128 is set on the
             // thread and the thread flags are reloaded.
             if (cursor != null && (!cursor.moveToFirst() || cursor.getInt(0) != 1)) {
                 ComposeLauncher.confirmReadReports(conversation, conversation.threadId, 128, null);
                 ComposeLauncher.markThreadRead(conversation, conversation.threadId);
             }
             if (cursor != null) {
                 cursor.close();
             }
             break;
         case 9702:
             // The cookie must be a Long. A value of -1 tells the dialog that all threads are
             // meant. The third argument is true only when the query returned rows.
             long threadId = (Long)cookie;
             PrivacyConversationList.showDeleteThreadDialog(
                     new PrivacyDeleteListener(threadId, conversation.queryHandler, conversation),
                     threadId == -1,
                     (cursor != null) && (cursor.getCount() > 0),
                     conversation);
             break;
         case 9527:

             // Held so that the message cursor and the selection state are replaced as one step
             // for anyone else locking cursorLock.
             synchronized (conversation.cursorLock) {
                 if (cursor != null) {
                     if (conversation.selectedFlags != null) {
                         conversation.selectedFlags.clear();
                         conversation.selectedFlags = null;
                     }
                     if (conversation.selectedItems != null) {
                         conversation.selectedItems.clear();
                         conversation.selectedItems = null;
                     }
                     // Selection state is rebuilt for every new cursor, so positions picked in old
                     // rows never carry over to the new ones.
                     conversation.selectedFlags = new SparseBooleanArray(cursor.getCount());
                     conversation.selectedItems = new ArrayList<Integer>();
                     conversation.messageCursor = cursor;
                     conversation.messageAdapter.setBatchMode(conversation.isBatchMode());
                     conversation.messageAdapter.changeCursor(conversation.messageCursor);
                     conversation.messageAdapter.setMultiReceipts(conversation.conversationRecipients.size() > 1);
                     conversation.messageAdapter.setThreadId(conversation.threadId);
                     // The list scrolls back to the first row only when more than 50 messages were
                     // loaded.
                     if (conversation.loadLimit > 50) {
                         conversation.messageList.setSelection(0);
                     }
                 } else {
                     // A null cursor ends the screen. Any earlier cursor is closed first, so it is
                     // not left open after finish.
                     if (conversation.messageCursor != null) {
                         conversation.messageCursor.close();
                         conversation.messageCursor = null;
                     }
                     AppLogger.logError("", "Cannot init the cursor for the message list.");
                     conversation.finish();
                 }
                 // Runs on both branches, including just before the screen finishes.
                 conversation.composeEditor.requestFocus();
             }
             break;
         }
     }

    @Override
    protected void onDeleteComplete(int token, Object cookie, int result) {
        // Tokens 9700 and 9701 refresh the new-message notification on their own thread, away from
        // the main thread.
        switch (token) {
            case 9700:
            case 9701:
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        updateNewMessageNotification();
                    }
                }).start();
                break;
        }
        // Only 9701 tells the conversation its thread is gone and then closes the screen.
        if (token == 9701) {
            conversation.onThreadDeleted();
            conversation.finish();
        }
    }

    @Override
    protected void onUpdateComplete(int token, Object cookie, int result) {
        // Only token 9900 refreshes the notification; other update tokens do nothing.
        switch (token) {
            case 9900:
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        updateNewMessageNotification();
                    }
                }).start();
                break;
        }
    }

    private void updateNewMessageNotification() {
        ConversationIntents.refreshPrivacyNotification(conversation);
    }

}
