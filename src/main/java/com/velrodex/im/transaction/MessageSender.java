/*
 * Stores outgoing IM messages in MsgTable, one row per recipient, then asks the IM service for an
 * initial sync. getMessageUri and sendPlain insert text records and need a non-empty body.
 * sendWithOptions inserts media records and also passes the priority, URI and error fields set
 * beforehand through the setters. Each method returns the URI of the last row inserted.
 */
package com.velrodex.im.transaction;

import android.content.Context;
import android.net.Uri;

import com.google.android.mms.MmsException;
import com.velrodex.im.providers.MsgTable;
import com.velrodex.im.util.ImDataHelper;
import com.velrodex.im.util.ImServiceActions;
import com.velrodex.sms.rcsp.MessageUriProvider;

import org.jivesoftware.smack.packet.Message;

public class MessageSender implements MessageUriProvider {

	private final Context mContext;

	private Uri uri;

	private final String[] recipients;
	private final String body;
	private final int recipientCount;
	private long timestamp;
	private String errorMessage = null;
	private int errorType;
	private int priority = 1;
	private final long threadId;

	public MessageSender(Context context, String[] recipients, String body,
			long threadId) {
		mContext = context;

		// Save the data.
		this.body = body;
		// A null recipients array throws NullPointerException here. The array is copied, so later
		// changes by the caller don't reach the rows.
		recipientCount = recipients.length;
		this.recipients = new String[recipientCount];
		System.arraycopy(recipients, 0, this.recipients, 0, recipientCount);
		this.timestamp = System.currentTimeMillis();
		this.threadId = threadId;
	}

	/**
	 * Stored for sendWithOptions only.
	 */
	public void setError(int errortype, String erroemsss) {
		this.errorMessage = erroemsss;
		this.errorType = errortype;
	}

	public void setUri(Uri uri) {
		this.uri = uri;
	}

	public void setPriority(int p) {
		this.priority = p;
	}

	@Override
	public Uri getPartUri(long id) throws MmsException {
		return getMessageUri(id, 0L);
	}

	@Override
	public Uri getMessageUri(long smsId, long urlId) throws MmsException {

		if (body == null || "".equals(body) || recipientCount == 0) {
			throw new MmsException("Null message body or dest.velrodex!!!");
		}

		Uri resultUri = null;

		// Example: recipients {"a","b"} give two inserts, each with a fresh packet ID from
		// Message.nextID, and the URI of b's row is returned.
		for (int k = 0; k < recipientCount; k++) {
			String packetId = Message.nextID();

			resultUri = ImDataHelper.insertMessageRecord(mContext,
					mContext.getContentResolver(), MsgTable.CONTENT_URI,
					recipients[k], body, timestamp, true, true, threadId,
					packetId);
		}
		ImServiceActions.requestInitialSync(mContext);
		return resultUri;
	}

	public Uri sendPlain(long token) throws MmsException {

		if (body == null || "".equals(body) || recipientCount == 0) {
			throw new MmsException("Null message body or dest.velrodex!!!");
		}

		Uri resultUri = null;

		for (int k = 0; k < recipientCount; k++) {
			String packetId = Message.nextID();

			resultUri = ImDataHelper.insertMessageRecord(mContext,
					mContext.getContentResolver(), MsgTable.CONTENT_URI,
					recipients[k], body, timestamp, true, true, threadId,
					packetId);
		}
		ImServiceActions.requestInitialSync(mContext);
		return resultUri;
	}

	public Uri sendWithOptions(long i) throws MmsException {

		// Unlike the text methods, this one accepts a null or empty body.
		if (recipientCount == 0) {
			throw new MmsException("Null message body or dest.velrodex!!!");
		}

		Uri resultUri = null;

		for (int k = 0; k < recipientCount; k++) {
			String packetId = Message.nextID();

			// uri and errorType stay null and 0 unless setUri and setError were called first, and
			// priority defaults to 1.
			resultUri = ImDataHelper
					.insertMediaMessage(mContext,
							mContext.getContentResolver(),
							MsgTable.CONTENT_URI, recipients[k], body,
							timestamp, true, true, threadId, packetId,
							priority, uri, errorType, errorMessage);
		}
		ImServiceActions.requestInitialSync(mContext);
		return resultUri;

	}
}
