/*
 * Runs a confirmed delete through the activity's query handler in one of two modes chosen by the
 * constructor. Single-URI mode deletes one URI, and list mode deletes separate SMS, MMS and part
 * URIs, each restricted by its own id list. buildSelection turns an id list into an "_id in (...)"
 * clause. It also excludes locked rows when setAllowLocked(false) was called before the click.
 * messageIds stays null in every constructor, so single-URI mode deletes with a null selection.
 */
package com.velrodex.sms.ui;

import android.content.ContentUris;
import android.content.DialogInterface;
import android.net.Uri;
import android.provider.Telephony;

import java.util.ArrayList;

import com.velrodex.sender.SenderUtils;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
	private Uri uri;
	private Uri smsUri;
	private Uri mmsUri;
	private Uri partUri;
	private ArrayList<String> smsIds;
	private ArrayList<String> mmsIds;
	private ArrayList<String> partIds;
	private ArrayList<String> messageIds;
	private int threadId;
	private final boolean locked;
	private boolean allowLocked;
	final ComposeMessageActivity activity;

	/**
	 * Single-URI mode from a row id: type "mms" picks the MMS table, any other value including
	 * null picks the SMS table, and the thread id stays 0.
	 */
	public DeleteConfirmListener(ComposeMessageActivity activity, long id, String type) {
		super();
		this.activity = activity;
		smsIds = null;
		mmsIds = null;
		partIds = null;
		messageIds = null;
		allowLocked = true;
		if ("mms".equals(type))
			this.uri = ContentUris.withAppendedId(Telephony.Mms.CONTENT_URI, id);
		else
			this.uri = ContentUris.withAppendedId(Telephony.Sms.CONTENT_URI, id);
		this.locked = false;
	}

	/**
	 * Single-URI mode with a caller-given URI; locked true makes onClick use token 9701 instead of
	 * 9700.
	 */
	public DeleteConfirmListener(ComposeMessageActivity activity, Uri uri, int threadId, boolean locked) {
		super();
		this.activity = activity;

		smsIds = null;
		mmsIds = null;
		partIds = null;
		messageIds = null;
		allowLocked = true;
		this.uri = uri;
		this.locked = locked;
		this.threadId = threadId;
	}

	/**
	 * List mode: each URI is deleted only when its list is non-empty, and part ids use the
	 * activity's buildIdSelection instead of buildSelection.
	 */
	public DeleteConfirmListener(ComposeMessageActivity activity, Uri smsUri, ArrayList smsids, Uri mmsUri, ArrayList mmsIds, Uri partUri,
			ArrayList partIds) {
		super();
		this.activity = activity;
		this.smsIds = null;
		this.mmsIds = null;
		this.partIds = null;
		this.messageIds = null;
		this.allowLocked = true;
		this.smsUri = smsUri;
		this.mmsUri = mmsUri;
		this.partUri = partUri;
		this.locked = false;
		this.smsIds = smsids;
		this.mmsIds = mmsIds;
		this.partIds = partIds;
	}

	/**
	 * Takes effect only if called before the click; false adds "locked=0" to buildSelection's
	 * clause when the locked column is supported.
	 */
	public void setAllowLocked(boolean allowLocked) {
		this.allowLocked = allowLocked;
	}

	public void onClick(DialogInterface dialog, int which) {
		int i = 9700;
		if (this.locked)
			i = 9701;
		// All three lists null means single-URI mode, where the thread id is the cookie; in list
		// mode each delete's cookie is its own URI.
		if (this.smsIds == null && this.mmsIds == null && this.partIds == null) {
			this.activity.queryHandler.startDelete(i, Integer.valueOf(this.threadId), this.uri, buildSelection(this.messageIds), null);
			return;
		}
		if ((this.smsIds != null) && (this.smsIds.size() > 0))
			this.activity.queryHandler.startDelete(i, this.smsUri, this.smsUri, buildSelection(this.smsIds), null);

		if ((this.mmsIds != null) && (this.mmsIds.size() > 0))
			this.activity.queryHandler.startDelete(i, this.mmsUri, this.mmsUri, buildSelection(this.mmsIds), null);

		if ((this.partIds != null) && (this.partIds.size() > 0))
			this.activity.queryHandler.startDelete(i, this.partUri, this.partUri, this.activity.buildIdSelection(this.partIds), null);
	}

	// Builds an "_id in (...)" selection, excluding locked messages when they are not allowed.
	public String buildSelection(ArrayList list) {
		if (list == null)
			list = null;
		String selection;
		if (list != null) {
			selection = "";
			// Example: ids ["4","9"] build "4,9,", the trailing comma is cut, and the result is
			// "_id in (4,9)", or "locked=0 and _id in (4,9)" when locked rows are excluded.
			for (int i = 0; i < list.size(); i++) {
				selection = selection + ((String) list.get(i)).toString() + ",";
			}
			if (selection.length() > 0) {
				String ids = selection.substring(0, selection.length() - 1);
				if (SenderUtils.isLockedColumnSupported() && !this.allowLocked)
					selection = String.format("locked=0 and _id in (%s)", ids);
				else
					selection = String.format("_id in (%s)", ids);
			}
			// An empty list produces no ids, so null is returned and the delete carries no
			// selection clause.
			if (selection.length() <= 0)
				selection = null;
		} else {
			selection = null;
		}
		return selection;
	}
}
