/*
 * Cursor adapter that turns rows from several cursor kinds into ConversationHeader objects and
 * binds them to ConversationHeaderView rows. In conversation mode bindView reads either a
 * ContactFilterCursor row or a ConversationCursor row, the latter built through ConversationEntry
 * when its row source is 1 and read column by column as an IM row otherwise; outside conversation
 * mode it reads per-message search rows laid out like mmsProjection. It then formats the date from
 * the user's preference, looks up drafts, sets type, message type and network type, and passes the
 * header to the view. newView picks the row layout from the 4.0-style flag and the avatar-size
 * preference, and content changes are recorded and forwarded to the fragment while notification is
 * on.
 */
package com.velrodex.sms.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CursorAdapter;

import com.velrodex.common.AppLogger;
import com.velrodex.cursor.ContactFilterCursor;
import com.velrodex.im.util.RosterCache;
import com.velrodex.im.util.RosterContact;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.fragment.ThreadListFragment;
import com.velrodex.nextsms.views.ConversationHeaderView;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.observer.ConversationEntry;
import com.velrodex.sms.observer.Recipient;
import com.velrodex.sms.util.ContactCache;
import com.velrodex.sms.util.ContactInfo;
import com.velrodex.sms.util.DraftThreadCache;
import com.velrodex.sms.util.StringUtils2;

import org.jivesoftware.smack.util.StringUtils;

public class ConversationListAdapter extends CursorAdapter implements AbsListView.RecyclerListener {
    /**
     * Adds has_attachment at index 8 after the eight shared columns; getProjection never returns
     * this array.
     */
    static final String[] projectionAll = new String[]{
            "_id", // 0
            "message_count", // 1
            "recipient_ids", // 2
            "date", // 3
            "read", // 4
            "snippet", // 5
            "snippet_cs", // 6
            "error", // 7
            "has_attachment" // 8
    };

    /**
     * bindView reads columns by position (0 id, 1 count, 2 recipients, 3 date, 4 read, 5 snippet),
     * so this order must not change.
     */
    public static final String[] projectionBasic = new String[]{
            "_id", // 0
            "message_count", // 1
            "recipient_ids", // 2
            "date", // 3
            "read", // 4
            "snippet", // 5
            "snippet_cs", // 6
            "error" // 7
    };
	/**
	 * Index 8 is band, which bindView converts with SenderConfig.bandToNetworkType when
	 * SenderUtils.usesBandColumn() is true.
	 */
	public static final String[] projectionBand = new String[]{
		"_id", // 0
		"message_count", // 1
		"recipient_ids", // 2
		"date", // 3
		"read", // 4
		"snippet", // 5
		"snippet_cs", // 6
		"error", // 7
		"band"

};
	/**
	 * Same columns as projectionModeQ; index 8 is mode, mapped with SenderConfig.modeToNetworkType
	 * when usesModeColumn() holds and neither the band nor the modeQ check does.
	 */
	public static final String[] projectionMode = new String[]{
		"_id", // 0
		"message_count", // 1
		"recipient_ids", // 2
		"date", // 3
		"read", // 4
		"snippet", // 5
		"snippet_cs", // 6
		"error", // 7
		"mode"
	};
	/**
	 * Index 8 is read through SenderConfig.modeQToNetworkType when usesModeQColumn() holds and the
	 * band check does not.
	 */
	public static final String[] projectionModeQ = new String[]{
		"_id", // 0
		"message_count", // 1
		"recipient_ids", // 2
		"date", // 3
		"read", // 4
		"snippet", // 5
		"snippet_cs", // 6
		"error", // 7
		"mode"
	};
    /**
     * Index 3 is sort_index instead of date, so bindView's getLong(3) formats sort_index as the
     * row date; this array has no index 8 column.
     */
    public static final String[] projectionSortIndex = new String[]{
            "_id", // 0
            "message_count", // 1
            "recipient_ids", // 2
            "sort_index", // 3
            "read", // 4
            "snippet", // 5
            "snippet_cs", // 6
            "error" // 7
    };
    static final String[] projectionThreadId = new String[]{
            "_id", //0
            "thread_id"
    };

    /**
     * transport_type sits at index 0 ahead of _id. date and read appear twice so the SMS branch of
     * bindView reads them at 5 and 6 and the other branch at 10 and 11.
     */
    public static final String[] mmsProjection = new String[]{
        "transport_type", "_id", // 1
        "thread_id", // 2
        "address", // 3
        "body", // 4
        "date", // 5
        "read", // 6
        "type", // 7
        "sub", // 8
        "sub_cs", // 9
        "date", // 10
        "read", // 11
        "fn", // 12
        "name"// 13
    };

    /**
     * Same layout as mmsProjection except index 5 is sort_index, which the SMS branch of bindView
     * reads as the date.
     */
    public static final String[] mmsProjectionSortIndex = new String[]{
            "transport_type", "_id", // 1
            "thread_id", // 2
            "address", // 3
            "body", // 4
            "sort_index", // 5
            "read", // 6
            "type", // 7
            "sub", // 8
            "sub_cs", // 9
            "date", // 10
            "read", // 11+ 如果未读
            "fn", // 12  用來判斷fn
            "name"
    // 13, 用來判斷name
    };
    private Context mContext;
    /**
     * When false, bindView reads per-message search rows and puts each header view in search mode.
     */
    private boolean conversationMode;
    private final LayoutInflater inflater;
    private final Handler handler = new ConversationAdapterHandler(this);
    private ThreadListFragment fragment;
    private ContactCache contactManager = ContactCache.getInstance();
    /**
     * Forwarded to every bound header view.
     */
    private boolean batchMode;

    /**
     * Selects the 4.0 row layout in newView and is passed to every header view in bindView.
     */
    private boolean android40Style = false;
    /**
     * When false, content changes are only recorded in contentChanged and the fragment is not
     * asked to reload.
     */
    private boolean notifyOnChange = true;
    /**
     * Set by onContentChanged and cleared only through setContentChanged.
     */
    private boolean contentChanged = false;

    /**
     * With autoRequery false, CursorAdapter still registers a content observer, so data changes
     * arrive through onContentChanged instead of an automatic requery. This constructor leaves
     * fragment null; the five-argument one sets it.
     */
    public ConversationListAdapter(Context context, Cursor cursor, boolean conversationMode,
                                   ConversationListAdapter conversationListAdapter) {
        super(context, cursor, false /* no auto-requery */);
        mContext = context;
        this.conversationMode = conversationMode;
        inflater = LayoutInflater.from(context);
    }

    public ConversationListAdapter(Context context, Cursor cursor, boolean conversationMode,
                                   ConversationListAdapter conversationListAdapter, ThreadListFragment frag) {
        this(context, cursor, conversationMode, conversationListAdapter);
        this.fragment = frag;
    }

    /**
     * Checks run in fixed priority: sort_index, then band, modeQ, mode, else the basic projection.
     * Example: a device where both usesSortIndex() and usesBandColumn() are true gets
     * projectionSortIndex.
     */
    public static String[] getProjection(Context mContext) {
        return SenderUtils.usesSortIndex() ? projectionSortIndex
			: SenderUtils.usesBandColumn() ? projectionBand
				: SenderUtils.usesModeQColumn() ? projectionModeQ : SenderUtils.usesModeColumn() ? projectionMode : projectionBasic;
    }

    public void setBatchMode(boolean batchMode) {
        this.batchMode = batchMode;
    }

    public void setIsAndroid40Style(boolean use40Style) {
        this.android40Style = use40Style;
    }

    /**
     * Returns the cached contact name for the recipient id string unchanged, null included.
     */
    private String normalizeAddress(String recipientIds) {
        String ids = contactManager.getContactNameById(recipientIds);
        if (ids == null) {
            return null;
        } else {
            return ids;
        }
    }

    /**
     * Resolves names through ComposeLauncher and formats them with ContactCache.formatRecipients;
     * a null or empty result becomes the anonymous_recipient string resource.
     */
    private String getRecipientName(String recipientIds, String contactIds) {

        String result = null;

        result = contactManager.formatRecipients(mContext,
                ComposeLauncher.getRecipientNames(mContext, recipientIds, true));

        if (TextUtils.isEmpty(result)) {
            result = mContext.getString(R.string.anonymous_recipient);
        }

        return result;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        String displayName = "";
        String subjectText;
        String subject;
        String address = null;
        long date;
        int message_count = 0;
        boolean read;
        Bitmap avatar = null;
        long threadId = 0;
        ConversationEntry conv = null;

        // Only ConversationHeaderView rows are bound; any other view is logged and left untouched.
        if (view instanceof ConversationHeaderView) {
            ConversationHeaderView headerView = (ConversationHeaderView) view;
            CharSequence snippet = null;
            headerView.setIsAndroid40Style(android40Style);
            boolean error = false;
            if (conversationMode) {
                // Contact-filter rows use column 0 as the thread id and column 2 as the recipient
                // id string.
                if (cursor instanceof ContactFilterCursor) {
                    threadId = cursor.getLong(0);
                    String recipientIds = cursor.getString(2);
                    subjectText = cursor.getString(5);
                    date = cursor.getLong(3);
                    read = cursor.getInt(4) != 0;
                    message_count = cursor.getInt(1);
                    String fn = contactManager.getContactNameById(recipientIds);
                    displayName = normalizeAddress(recipientIds);

                    // When the cache has no name, names are resolved from the recipient ids
                    // instead.
                    if (TextUtils.isEmpty(displayName)) {
                        displayName = getRecipientName(recipientIds, fn);
                    }

                    // A cached name containing ';' skips the contact lookup, leaving avatar and
                    // address null for that row.
                    if (fn != null && fn.indexOf(';') < 0) {
                        ContactInfo ci = contactManager.findContactInfo(context, fn);
                        if (!StringUtils2.isEmpty(fn) && ci != null) {
                            avatar = ci.getBitmap();

                            displayName = ci.name != null ? ci.name : ci.phone;

                            boolean aged = ci.isStale();
                            address = ci.phone;
                        }
                    }

                } else {
                    // Row source 1 rows are parsed into a ConversationEntry; any other row source
                    // is read as an IM row.
                    if (((ConversationCursor) cursor).getRowSource() == 1) {
                        conv = ConversationEntry.from(context, cursor);
                        threadId = conv.getThreadId();
                        displayName = conv.getRecipients().formatNames(", ");
                        subjectText = conv.getSnippet();
                        snippet = conv.getFormattedSnippet();
                        date = conv.getDate();
                        read = !conv.hasUnread();
                        error = conv.hasError();
                        message_count = conv.getMessageCount();
                        // Avatar and address are filled only for threads with exactly one
                        // recipient; threads with several keep null for both.
                        if (conv.getRecipients().size() == 1) {
                            Recipient receiver = conv.getRecipients().get(0);
                            avatar = receiver.getAvatar(mContext,
                                    null);
                            address = receiver.getNumber();
                        }
                    } else {
                        // IM rows hold the address in column 2 and take the message count from the
                        // cursor object rather than a column.
                        threadId = cursor.getLong(0);
                        address = cursor.getString(2);
                        subjectText = cursor.getString(5);
                        date = cursor.getLong(3);
                        // Column 4 of an IM row is its unread count, so a row is read at 0.
                        read = cursor.getInt(4) == 0;
                        message_count = ((ConversationCursor) cursor).getMessageCount();
                        RosterContact contact = RosterCache.getInstance().getContact(address);
                        // Without a roster entry the name comes from Smack's
                        // StringUtils.parseName, the part of the address before '@', and no avatar
                        // is set.
                        if (contact == null) {
                            displayName = StringUtils.parseName(address);
                        } else {
                            displayName = contact.getDisplayName();
                            avatar = contact.getBitmap();
                        }
                    }

                }
            } else {
                // Search rows: column 0 is the transport type, column 1 the message id, column 2
                // the thread id.
                long messageID = cursor.getLong(1);

                threadId = cursor.getLong(2);
                String transportType = cursor.getString(0);

                // Tag format is threadId,messageId,transportType, for example "12,345,sms".
                headerView.setTag(String.valueOf(threadId) + "," + messageID + ","
						+ transportType);
                // SMS rows read address, body, date and read at 3 to 6; any other transport type
                // reads the subject from columns 8 and 9 and date and read from 10 and 11.
                if (transportType.equals("sms")) {
                    displayName = cursor.getString(3);
                    subjectText = cursor.getString(4);
                    date = cursor.getLong(5);
                    read = cursor.getInt(6) != 0;
                } else {
                    displayName = ComposeLauncher.getThreadRecipients(context, threadId);

                    subjectText = ComposeLauncher.getDecodedString(cursor, 8, 9);
                    // This date column is scaled by 1000 to milliseconds, so a stored 5 becomes
                    // 5000; the SMS date is used as is.
                    date = cursor.getLong(10) * 1000;
                    read = cursor.getInt(11) != 0;
                }

                if (TextUtils.isEmpty(displayName)) {
                    displayName = mContext.getString(R.string.anonymous_recipient);
                }

                ContactCache manager = ContactCache.getInstance();
                if (!TextUtils.isEmpty(displayName)) {
                    // The display name, an address or recipient string here, is looked up as a
                    // contact; a hit replaces it with the contact's name, or its phone when the
                    // name is null, and supplies avatar and address.
                    ContactInfo ci = manager.findContactInfo(context, displayName);
                    if (ci != null) {
                        avatar = ci.getBitmap();
                        displayName = ci.name != null ? ci.name : ci.phone;
                        boolean aged = ci.isStale();
                        address = ci.phone;
                    }
                }
            }

            // The date text follows the pkey_date_format preference, "default" when unset.
            SharedPreferences preferences = SenderUtils.getPreferences(context);
            String dateFormat = preferences.getString("pkey_date_format", "default");
            String dateText = SenderUtils.formatDate(context, date, dateFormat);

            subject = TextUtils.isEmpty(subjectText) ? "" : subjectText;
            boolean hasDraft;
            // Combined rows check drafts by the cursor's thread id, IM-only rows never have a
            // draft, and every other row checks by the thread id read above. The result is passed
            // into the header's attachment slot.
            if ((cursor instanceof ConversationCursor)
                    && ((ConversationCursor) cursor).isCurrentCombined()) {
                hasDraft = DraftThreadCache.getInstance().hasDraft(
                        ((ConversationCursor) cursor).getThreadId());
            } else if (cursor instanceof ConversationCursor
                    && ((ConversationCursor) cursor).isCurrentImOnly()) {
                hasDraft = false;
            } else {
                hasDraft = DraftThreadCache.getInstance().hasDraft(threadId);
            }
            // get conversation header information.

            ConversationHeader header = new ConversationHeader(threadId, displayName, subject,
                    dateText, read, error, hasDraft, message_count, false, avatar);
            // set snippet
            header.setSnippet(snippet);

            // Contact-filter rows get message type 1 and the thread id as recipient id. Network
            // type is read from column 8 only when the band, modeQ or mode check passes; otherwise
            // it stays 0.
            if (cursor instanceof ContactFilterCursor) {
                header.setMessageType(1);
                header.setRecipientId(threadId);
                header.setRecipientIds(address);
                if (SenderUtils.usesBandColumn())
                    header.setNetworkType(SenderConfig.bandToNetworkType(cursor.getInt(8)));
				else if (SenderUtils.usesModeQColumn())
					header.setNetworkType(SenderConfig.modeQToNetworkType(cursor.getInt(8)));
				else if (SenderUtils.usesModeColumn())
					header.setNetworkType(SenderConfig.modeToNetworkType(cursor.getInt(8)));
            } else if (((ConversationCursor) cursor).isCurrentCombined()) {
                // Combined rows: type 2, IM network type, message type from the row source,
                // recipient id from the SMS thread id and thread id from the IM id.
                header.setType(2);
                header.setNetworkType(SenderConfig.NETWORK_TYPE_IM);
                header.setMessageType(((ConversationCursor) cursor).getRowSource());
                header.setRecipientId(((ConversationCursor) cursor).getThreadId());
                header.setThreadId(((ConversationCursor) cursor).getImId());
                header.setRecipientIds(((ConversationCursor) cursor).getRecipientNames());
                header.setGroupId(((ConversationCursor) cursor).getImRecipient());
            } else if (((ConversationCursor) cursor).isCurrentImOnly()) {
                // IM-only rows: type 1 and message type 2, with no recipient id or recipient ids
                // set.
                header.setType(1);
                header.setNetworkType(SenderConfig.NETWORK_TYPE_IM);
                header.setMessageType(2);
                header.setThreadId(((ConversationCursor) cursor).getImId());
                header.setGroupId(((ConversationCursor) cursor).getImRecipient());
            } else {
                // Remaining rows prefer the serialized recipients of the ConversationEntry built
                // above and otherwise use the cursor's recipient names.
                header.setMessageType(1);
                header.setRecipientId(((ConversationCursor) cursor).getThreadId());
                if (conv != null) {
                    header.setRecipientIds(conv.getRecipients().serialize());
				} else {
                    header.setRecipientIds(((ConversationCursor) cursor).getRecipientNames());
				}
                if (SenderUtils.usesBandColumn())
                    header.setNetworkType(SenderConfig.bandToNetworkType(cursor.getInt(8)));
				else if (SenderUtils.usesModeQColumn())
					header.setNetworkType(SenderConfig.modeQToNetworkType(cursor.getInt(8)));
				else if (SenderUtils.usesModeColumn())
					header.setNetworkType(SenderConfig.modeToNetworkType(cursor.getInt(8)));
            }

            // address can still be null here, for example for a thread with several recipients
            // built from a ConversationEntry.
            header.setPhoneNumber(address);
            headerView.setBatchMode(batchMode);
            headerView.setFragment(fragment);
            headerView.setSearchMessageMode(!conversationMode);
            headerView.setConversation(conv);
            // Called last so batch mode, fragment, search mode and conversation are already set on
            // the view when the header is bound.
            headerView.bindHeader(context, header);
        } else {
            AppLogger.logError("", "Unexpected bound view: " + view);
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = null;
        // The 4.0 style wins outright; otherwise pkey_disp_pic "no" picks the no-avatar row,
        // "small" the small-avatar row, and anything else, including the default "large", the
        // standard row. Matching ignores case, so "Small" also matches.
        if (android40Style) {
            view = inflater.inflate(R.layout.conversation_header_40, parent, false);
        } else {
            String dispPic = SenderUtils.getPreferences(mContext).getString("pkey_disp_pic", "large");
            if ("no".equalsIgnoreCase(dispPic)) {
			    view = inflater.inflate(R.layout.conversation_header_noavatar, parent, false);
            } else if ("small".equalsIgnoreCase(dispPic)) {
                view = inflater.inflate(R.layout.conversation_header_smallavatar, parent, false);
			} else {
                view = inflater.inflate(R.layout.conversation_header, parent, false);
            }
        }

        return view;
    }

    public boolean isConversationMode() {
        return conversationMode;
    }

    public void setConversationMode(boolean conversationMode) {
        this.conversationMode = conversationMode;
    }

    @Override
    public void changeCursor(Cursor cursor) {
        // CursorAdapter.changeCursor closes the previous cursor after swapping.
        super.changeCursor(cursor);
    }

    public void setNotifyOnChange(boolean flag) {
        notifyOnChange = flag;
    }

    @Override
    protected void onContentChanged() {
        // The flag is set even while notification is off, so the change is still recorded when no
        // reload is requested.
        contentChanged = true;
        if (notifyOnChange) {
            fragment.reloadOnDefaultChange();
        }
    }

    public boolean isContentChanged() {
        return contentChanged;
    }

    public void setContentChanged(boolean contentChanged) {
        this.contentChanged = contentChanged;
    }

    @Override
    public void onMovedToScrapHeap(View view) {
        // When a row moves to the recycler's scrap heap its header view drops its conversation
        // registration; other view types are ignored.
        if (view != null) {
            if (view instanceof ConversationHeaderView) {
                ((ConversationHeaderView) view).unregisterConversation();
            }
        }
    }

}
