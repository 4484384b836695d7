/*
 * Binds privacy-box cursor rows to inflated header views for a list, reading columns in one of two
 * layouts chosen once at construction. Each bind builds a ConversationHeader from the row and
 * hands it to the view together with the adapter's current batch mode. Batch mode can be carried
 * over from a previous adapter and changed later. An active flag lets the owner stop content
 * changes from reaching the base adapter while the list is paused.
 */
package com.velrodex.sms.ui.privacy;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import com.velrodex.nextsms.R;
import com.velrodex.nextsms.views.PrivacyConversationHeaderView;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.util.PrivacyHelper;

/**
 * The privacy box's list: in contact mode one row per privacy conversation (threads projection:
 * 0 id, 1 count, 2 contact ids, 3 date, 4 read, 5 snippet), otherwise one row per found message
 * (0 transport, 1 message id, 2 conversation, 3 number, 4 text, 5 date).
 */
public class ConversationListAdapter extends CursorAdapter {
    private final LayoutInflater inflater;
    private final boolean contactMode;
    private boolean batchMode;
    private boolean active = true;

    /** The last two arguments are not used by the privacy list. */
    public ConversationListAdapter(Context context, Cursor cursor, boolean contactMode,
                                   ConversationListAdapter previous, Object unused, Object unused2) {
        super(context, cursor, false);
        this.contactMode = contactMode;
        inflater = LayoutInflater.from(context);
        if (previous != null) {
            // Only batch mode is inherited from the adapter being replaced, so switching cursors
            // keeps the list in or out of batch mode.
            batchMode = previous.batchMode;
        }
    }

    public static String[] getProjection(Context context) {
        // Delegates to the general conversation adapter, so bindView's column indexes rely on that
        // projection's order.
        return com.velrodex.sms.ui.ConversationListAdapter.getProjection(context);
    }

    public boolean isContactMode() {
        return contactMode;
    }

    public void setBatchMode(boolean batchMode) {
        this.batchMode = batchMode;
    }

    /** While inactive (list paused) content changes don't requery. */
    public void setActive(boolean active) {
        this.active = active;
    }

    @Override
    protected void onContentChanged() {
        // When inactive the base handler is skipped entirely, so the change is dropped rather than
        // deferred.
        if (active) {
            super.onContentChanged();
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        PrivacyConversationHeaderView view = (PrivacyConversationHeaderView) inflater.inflate(
                R.layout.privacy_conversation_header, parent, false);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        PrivacyConversationHeaderView headerView = (PrivacyConversationHeaderView) view;
        ConversationHeader header;
        if (contactMode) {
            long threadId = cursor.getLong(0);
            // Column 2 holds contact ids, which are resolved to display names and also stored as
            // the header's draft.
            String numbers = PrivacyHelper.resolveDisplayNames(context, cursor.getString(2));
            header = new ConversationHeader(threadId, numbers, cursor.getString(5),
                    SenderUtils.formatDateTime(context, cursor.getLong(3), "default"),
                    cursor.getInt(4) != 0, false, false, cursor.getInt(1), false, null);
            header.setDraft(numbers);
        } else {
            // Found messages are always marked read and given a count of 0.
            long threadId = cursor.getLong(2);
            header = new ConversationHeader(threadId, cursor.getString(3), cursor.getString(4),
                    SenderUtils.formatDateTime(context, cursor.getLong(5), "default"), true,
                    false, false, 0, false, null);
            header.setDraft(cursor.getString(3));
            // The tag packs thread, message id and transport, e.g. thread 12, message 345,
            // transport "sms" gives "12,345,sms".
            headerView.setTag(threadId + "," + cursor.getLong(1) + "," + cursor.getString(0));
        }
        // Set on every bind because recycled views may carry another row's batch state.
        headerView.setBatchMode(batchMode);
        headerView.bindHeader(context, header);
    }
}
