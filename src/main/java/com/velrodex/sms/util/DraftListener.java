/*
 * Callback told when a conversation thread gains or loses a draft.
 */
package com.velrodex.sms.util;

public  interface DraftListener {
    void onDraftChanged(long threadId, boolean hasDraft);
}
