package com.velrodex.sms.observer;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Telephony;
import android.text.TextUtils;

import com.velrodex.sms.ui.ComposeLauncher;

import java.util.Arrays;
import java.util.HashSet;

/**
 * One conversation thread of the SMS/MMS provider: its recipients, snippet, date, message count
 * and read state. Entries are kept in the registry by thread id.
 */
public class ConversationEntry {
	static final String[] PROJECTION = { "_id", "message_count", "recipient_ids", "date", "read", "snippet",
			"snippet_cs", "error" };

	private long threadId;
	private MessageSummary recipients;
	private String snippet;
	private long date;
	private int messageCount;
	private boolean unread;
	private boolean error;

	private ConversationEntry(long threadId) {
		this.threadId = threadId;
		this.recipients = new MessageSummary("");
	}

	public static ConversationRegistry getRegistry() {
		return ConversationRegistry.getInstance();
	}

	/** True while the conversations are being loaded. */
	public static boolean isBusy() {
		return ObserverStatus.loading;
	}

	/** The entry of the cursor's current thread row (columns as in PROJECTION), updated from it. */
	public static ConversationEntry from(Context context, Cursor cursor) {
		long threadId = cursor.getLong(0);
		ConversationEntry entry = getRegistry().find(threadId);
		if (entry == null) {
			entry = new ConversationEntry(threadId);
		}
		entry.fill(context, cursor);
		getRegistry().put(entry);
		return entry;
	}

	/** The entry of a thread; one not loaded yet is read from the provider when allowQuery is set. */
	public static ConversationEntry get(Context context, long threadId, boolean allowQuery) {
		ConversationEntry entry = getRegistry().find(threadId);
		if (entry != null || !allowQuery) {
			return entry != null ? entry : new ConversationEntry(threadId);
		}
		Cursor cursor = context.getContentResolver().query(
				Telephony.Threads.CONTENT_URI.buildUpon().appendQueryParameter("simple", "true").build(),
				PROJECTION, "_id=?", new String[] { String.valueOf(threadId) }, null);
		try {
			if (cursor != null && cursor.moveToFirst()) {
				return from(context, cursor);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return new ConversationEntry(threadId);
	}

	/**
	 * The entry of a conversation URI (content://mms-sms/conversations/ID) or of the thread of a
	 * recipient URI such as smsto:NUMBER, created when allowQuery is set.
	 */
	public static ConversationEntry get(Context context, Uri uri, boolean allowQuery) {
		String last = uri.getLastPathSegment();
		if ("content".equals(uri.getScheme()) && last != null && TextUtils.isDigitsOnly(last)) {
			return get(context, Long.parseLong(last), allowQuery);
		}
		String recipients = getRecipients(uri);
		if (TextUtils.isEmpty(recipients) || !allowQuery) {
			return new ConversationEntry(0L);
		}
		long threadId = Telephony.Threads.getOrCreateThreadId(context,
				new HashSet<String>(Arrays.asList(recipients.split(","))));
		return get(context, threadId, true);
	}

	/** The addresses of a recipient URI such as smsto:123,456 or sms:123?body=x. */
	public static String getRecipients(Uri uri) {
		String part = uri.getSchemeSpecificPart();
		int query = part == null ? -1 : part.indexOf('?');
		return query >= 0 ? part.substring(0, query) : part;
	}

	private void fill(Context context, Cursor cursor) {
		messageCount = cursor.getInt(1);
		String recipientIds = cursor.isNull(2) ? "" : cursor.getString(2);
		date = cursor.getLong(3);
		unread = cursor.getInt(4) == 0;
		snippet = cursor.getString(5);
		error = cursor.getInt(7) != 0;
		if (!recipients.serialize().equals(recipientIds)) {
			MessageSummary list = new MessageSummary(recipientIds);
			String addresses = ComposeLauncher.getCachedRecipientNames(context, recipientIds);
			for (String address : addresses.split(";")) {
				if (address.length() > 0) {
					list.add(Recipient.lookup(context, address));
				}
			}
			recipients = list;
		}
	}

	public long getThreadId() {
		return threadId;
	}

	/** The thread id, under which lists and searches key their rows. */
	public long getRecipientId() {
		return threadId;
	}

	public MessageSummary getRecipients() {
		return recipients;
	}

	public MessageSummary getSummary() {
		return recipients;
	}

	public String getSnippet() {
		return snippet;
	}

	public CharSequence getFormattedSnippet() {
		return snippet == null ? "" : snippet;
	}

	public long getDate() {
		return date;
	}

	public boolean hasUnread() {
		return unread;
	}

	public boolean hasError() {
		return error;
	}

	public int getMessageCount() {
		return messageCount;
	}
}
